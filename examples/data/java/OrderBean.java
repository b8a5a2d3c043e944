package examples.javaobjects;

import java.io.Serializable;

// An order as a Java bean; compiled into java-event-source.xml's byteCode (see OrderStarter.java).
public class OrderBean implements Serializable {
	private String id;
	private int qty;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public int getQty() { return qty; }
	public void setQty(int qty) { this.qty = qty; }
	/**
	 * For example, qty 12, id "A-18" and price 2.5 give "12 x A-18 at 2.5".
	 */
	public String line(double price) { return qty + " x " + id + " at " + price; }
}
