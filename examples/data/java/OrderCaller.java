package examples.rmi;

import com.tibco.bw.rmi.IntegrationServer;
import com.tibco.bw.rmi.ServerRequest;
import java.rmi.registry.LocateRegistry;

// The source of rmi-call.xml's byteCode, compiled against the build's classes with:
// javac --release 17 -cp <classes> -d . OrderCaller.java
// Calls the RMI Server starter of rmi-server.xml, bound as "orders" in the registry on loopback port 10991.
public class OrderCaller {
	String item; int qty; String sent;
	public void setitem(String v) { item = v; }
	public void setqty(int v) { qty = v; }
	public String getsent() { return sent; }
	public void invoke() throws Exception {
		IntegrationServer server = (IntegrationServer) LocateRegistry.getRegistry("127.0.0.1", 10991).lookup("orders");
		ServerRequest request = new ServerRequest();
		request.put("item", item);
		request.put("qty", qty);
		server.send(request);
		// sent is set only after send returns; when the call fails it keeps its earlier value.
		sent = "sent " + qty + " x " + item;
	}
}
