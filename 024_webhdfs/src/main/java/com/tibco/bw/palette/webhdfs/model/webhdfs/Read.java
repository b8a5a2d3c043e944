/*
 * Model type adding a string read-as setting to the connection.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs;

public interface Read extends HDFSAbstractObject {
	String getReadAs();
	void setReadAs(String newValue);
} // Read
