/*
 * Holds the exception name, message and Java class name of an error reply as plain properties.
 * Each is set through its setter and read back unchanged; null until set.
 */
package com.tibco.plugin.hadoop.hdfs;

/**
 * The RemoteException fields of a WebHDFS error reply.
 */
public class HDFSExceptionObject {

	private String exception;
	private String message;
	private String javaClassName;

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getJavaClassName() {
		return javaClassName;
	}

	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}

}
