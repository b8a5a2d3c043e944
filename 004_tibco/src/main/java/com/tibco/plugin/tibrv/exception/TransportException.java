/*
 * Plugin exception for transport failures. It carries code BW-TIBRV-100000 and takes its schema
 * element from the shared exceptions loader. That same element is reported both as its exception
 * type and as the element used for its output.
 */
package com.tibco.plugin.tibrv.exception;

import com.tibco.plugin.tibrv.RVPluginException;
import com.tibco.plugin.tibrv.RVPluginExceptionsLoader;
import com.tibco.xml.schema.SmElement;

public class TransportException extends RVPluginException {
	public SmElement getExceptionType() {
		return RVPluginExceptionsLoader.getInstance().getTransportException();
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
	 * Create a new rendezvous exception
	 * 
	 * @param exception
	 *            the exception object
	 */
	public TransportException(Throwable exception) {
		super(exception, "BW-TIBRV-100000");
	}

}
