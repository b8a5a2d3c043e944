/*
 * Signals a disallowed operation on a Java event source with the given message. It builds its XML
 * error document in the constructor and reports the illegal onEvent operation element as its type.
 */
package com.tibco.plugin.java;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JavaEventSourceIllegalOperationException extends JavaPluginException {
	public JavaEventSourceIllegalOperationException(String message) {
		super(message);
		setData(createErrorMessage());
	}

	protected XiNode createErrorMessage() {
		return wrappInADocument(createErrorMessageElement());
	}  

	protected XiNode createErrorMessageElement() {                
		return super.createErrorMessageElement();
	}

	public SmElement getExceptionType() { 
		return JavaPluginExceptionLoader.getInstance().getJavaEventSourceIllegalOnEventOperationException();
	}
}
