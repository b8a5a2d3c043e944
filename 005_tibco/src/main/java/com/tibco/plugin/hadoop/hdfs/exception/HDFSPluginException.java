/*
 * Exception raised by the HDFS plugin. It carries a message code, format parameters, an optional
 * cause and an optional HDFSExceptionObject, and passes them all to BigDataPluginException. The
 * static block registers HDFSMessageCode with PluginException under "hdfs", and getExceptionType
 * supplies the schema element that describes this exception.
 */
package com.tibco.plugin.hadoop.hdfs.exception;

import com.tibco.plugin.PluginException;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.BigDataPluginExceptionLoader;
import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;
import com.tibco.xml.schema.SmElement;

public class HDFSPluginException extends BigDataPluginException {

	static {
		PluginException.addResourceBundle("hdfs", HDFSMessageCode.class.getName());
	}
	
	public HDFSPluginException(String messageCode) {
		// An empty parameter array stands for a message that has no placeholders.
		this(messageCode, new Object[] {});
	}

	public HDFSPluginException(String messageCode, Object[] messageParameters) {
		super(null, messageCode, messageParameters,null);
	}
	
	/**
	 * Wraps the single parameter in a one-element array, so a message with one placeholder can be
	 * raised without building the array.
	 */
	public HDFSPluginException(String messageCode, Object messageParameters) {
		super(null, messageCode, new Object[] {messageParameters},null);
	}

	public HDFSPluginException(Throwable cause, String messageCode) {
		super(cause, messageCode, new Object[]{},null);
	}
	
	public HDFSPluginException(Throwable cause, String messageCode, HDFSExceptionObject excetionObject) {
		super(cause, messageCode, new Object[]{},excetionObject);
	}
	
	public HDFSPluginException(String messageCode, Object[] messageParameters,HDFSExceptionObject excetionObject) {
		super(null, messageCode, messageParameters,excetionObject);
	}

	@Override
	protected SmElement getExceptionType() {
		return BigDataPluginExceptionLoader.getInstance().getHDFSPluginException();
	}


}
