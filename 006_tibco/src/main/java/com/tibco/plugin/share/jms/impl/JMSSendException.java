/*
 * Exception for a failed JMS send or publish, which builds and attaches its error data document
 * when constructed and reports the plugin's send-exception element as its type.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JMSSendException extends JMSPluginException {

	public JMSSendException( Throwable t, String s ) {
		super(t, s);
		// Runs after super(t, s), so the document is built once the cause and message code have
		// reached the parent.
		setData(createErrorDocument());
	}

	private XiNode createErrorDocument() {
		return wrappInADocument(createErrorMessageElement());
	}

	public SmElement getExceptionType() {
		return JMSPluginExceptionsLoader.getInstance().getSendException();
	}
	protected SmElement getExceptionElement(){
		return getExceptionType();
	}
}
