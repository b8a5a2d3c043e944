/*
 * Model type adding append and override flags and a string write type to the connection.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs;

public interface Write extends HDFSAbstractObject {
	boolean isAppend();

	void setAppend(boolean newValue);

	String getWriteType();

	void setWriteType(String newValue);

	boolean isOverride();

	void setOverride(boolean newValue);

} // Write
