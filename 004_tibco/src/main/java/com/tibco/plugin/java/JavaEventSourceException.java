/*
 * Wraps a throwable from a Java event source as a plugin exception with a fixed error code. It
 * builds its XML error document in the constructor and reports the event-source exception element
 * as its type.
 */
package com.tibco.plugin.java;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JavaEventSourceException extends JavaPluginException {
	public JavaEventSourceException(Throwable t) {
		super("BW-JAVA-100064",t);
		setData(createErrorMessage());
	}

	protected XiNode createErrorMessage() {
		return wrappInADocument(createErrorMessageElement());
	}  

	protected XiNode createErrorMessageElement() { 
		return super.createErrorMessageElement();
	}

	public SmElement getExceptionType() {
		return JavaPluginExceptionLoader.getInstance().getJavaEventSourceException();
	}
}
