package examples.javacode;

// The source of java-code.xml's byteCode, compiled with: javac --release 17 -d . Liner.java
public class Liner {
	String item; int qty; String line;
	/**
	 * The setter and getter names are lower-case, matching the property names.
	 */
	public void setitem(String v) { item = v; }
	public void setqty(int v) { qty = v; }
	public String getline() { return line; }
	public void invoke() throws Exception {
		// For example, qty 3 and item "bolt" give "3 x bolt".
		line = qty + " x " + item;
	}
}
