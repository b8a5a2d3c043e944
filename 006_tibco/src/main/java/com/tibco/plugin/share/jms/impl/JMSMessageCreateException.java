/*
 * Reports a failure to create a JMS message. Each constructor hands its code, cause and argument
 * to the parent. It then attaches an XML error document whose element comes from the loader's
 * JMSMessageCreateException declaration.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JMSMessageCreateException extends JMSPluginException {

	public JMSMessageCreateException(String errorCode) {
		super(errorCode);

		setData(createErrorDocument());
	}

	public JMSMessageCreateException(Throwable te, String errorCode) {
		super(te, errorCode);

		setData(createErrorDocument());
	}

	/**
	 * This is the only constructor here that takes a message argument along with the cause.
	 */
	public JMSMessageCreateException(Throwable te, String errorCode, Object arg1) {
		super(te, errorCode, arg1);

		setData(createErrorDocument());
	}

	public SmElement getExceptionType() {
		return JMSPluginExceptionsLoader.getInstance().getMessageCreateException();
	}

	private XiNode createErrorDocument() {
		XiNode errorMessage = createErrorMessageElement();

		return wrappInADocument(errorMessage);
	}
	
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
