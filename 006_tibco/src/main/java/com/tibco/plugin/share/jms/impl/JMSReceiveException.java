/*
 * Reports a failure to receive a JMS message. Each constructor hands its code, cause and argument
 * to the parent. It then attaches an XML error document typed by the loader's JMSReceiveException
 * declaration.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JMSReceiveException extends JMSPluginException {

	public JMSReceiveException(String errorCode) {
		super(errorCode);

		setData(createErrorDocument());
	}

	public JMSReceiveException(Throwable te, String errorCode) {
		super(te, errorCode);

		setData(createErrorDocument());
	}

	/**
	 * This is the only constructor here that adds a message argument to the cause and code.
	 */
	public JMSReceiveException(Throwable te, String errorCode, Object arg1) {
		super(te, errorCode, arg1);

		setData(createErrorDocument());
	}

	public SmElement getExceptionType() {
		return JMSPluginExceptionsLoader.getInstance().getReceiveException();
	}

	private XiNode createErrorDocument() {
		XiNode errorMessage = createErrorMessageElement();

		return wrappInADocument(errorMessage);
	}
	
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
