/*
 * Plugin exception for serialization failures. It carries code BW-TIBRV-100002 and reports the
 * serialization exception schema element from the shared exceptions loader as both its type and
 * its exception element.
 */
package com.tibco.plugin.tibrv.exception;

import com.tibco.plugin.tibrv.RVPluginException;
import com.tibco.plugin.tibrv.RVPluginExceptionsLoader;
import com.tibco.xml.schema.SmElement;

public class SerializationException extends RVPluginException {
	public SmElement getExceptionType() {
		return RVPluginExceptionsLoader.getInstance()
				.getSerializationException();
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	public SerializationException(Throwable exception) {
		super(exception, "BW-TIBRV-100002");
	}
}
