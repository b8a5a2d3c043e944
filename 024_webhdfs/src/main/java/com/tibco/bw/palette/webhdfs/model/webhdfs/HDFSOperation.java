/*
 * Model type adding a string operation attribute to the connection.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs;

public interface HDFSOperation extends HDFSAbstractObject {
	String getHDFSOperation();
	void setHDFSOperation(String newValue);
} // HDFSOperation
