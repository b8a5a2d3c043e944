package examples.javaobjects;

import com.tibco.plugin.java.JavaProcessStarter;

// The Java Event Source's starter class of java-event-source.xml. Its byteCode there holds this class and
// OrderBean.java, compiled against the build's classes with:
// javac --release 17 -cp <classes> -d . OrderStarter.java OrderBean.java
// Started, it starts one job with an order.
public class OrderStarter extends JavaProcessStarter {
	/**
	 * The job's data is an OrderBean.
	 */
	public Class getOutputObjectType() { return OrderBean.class; }
	public void init() { }
	public void onStart() throws Exception {
		OrderBean order = new OrderBean();
		order.setId("A-18");
		order.setQty(12);
		// Starting fires exactly one event, order A-18 with quantity 12; init, onStop and
		// onShutdown do nothing.
		onEvent(order);
	}
	public void onStop() { }
	public void onShutdown() { }
}
