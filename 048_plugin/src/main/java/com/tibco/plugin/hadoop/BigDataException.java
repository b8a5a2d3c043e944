/*
 * A checked exception for plugin failures that can carry a status code string and an
 * HDFSExceptionObject along with the message.
 */
package com.tibco.plugin.hadoop;

import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;

public class BigDataException extends Exception {

	protected HDFSExceptionObject object = null;
	protected String statusCode;

	public BigDataException(String s) {
		// Delegates with an empty status code, so getStatusCode returns "" after this constructor
		// but null after the Throwable-only one.
		this("",s);
	}

	public BigDataException(Throwable e) {
		super(e);
	}

	public BigDataException(String statusCode, String s) {
		super(s);
		this.statusCode = statusCode;
	}
	
	public BigDataException(String statusCode, String s, Throwable e) {
		super(s, e);
		this.statusCode = statusCode;
	}
	
	public BigDataException(String statusCode, String s, HDFSExceptionObject object) {
		super(s);
		this.object = object;
		this.statusCode = statusCode;
	}
	
	/**
	 * Non-null only when the HDFSExceptionObject constructor was used.
	 */
	public HDFSExceptionObject getObject() {
		return object;
	}

	public String getStatusCode() {
		return statusCode;
	}
 
}
