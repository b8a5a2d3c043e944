/*
 * Counts one customer's orders through a connection handed in as a JavaConnectionAccessor. The
 * caller sets connection and customer, calls invoke, and then reads getcount.
 */
package examples.javacode;

// The source of get-connection-java.xml's byteCode, compiled with:
// javac --release 17 -cp <the build's classes> -d . OrderCounter.java
public class OrderCounter {
	Object connection; String customer; int count;
	public void setconnection(Object v) { connection = v; }
	public void setcustomer(String v) { customer = v; }
	public int getcount() { return count; }
	public void invoke() throws Exception {
		com.tibco.plugin.java.JavaConnectionAccessor accessor = (com.tibco.plugin.java.JavaConnectionAccessor) connection;
		// The customer is bound as a parameter of the prepared statement.
		try (java.sql.PreparedStatement ps = accessor.getDBConnection().prepareStatement("SELECT COUNT(*) FROM orders WHERE customer = ?")) {
			ps.setString(1, customer);
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				// COUNT(*) always yields exactly one row, so the result of next is not checked.
				rs.next();
				count = rs.getInt(1);
			}
		} finally {
			// In finally, so the connection is released even when preparing or running the query
			// throws.
			accessor.releaseConnection();
		}
	}
}
