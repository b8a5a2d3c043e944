/*
 * Represents invalid input to the JMS plugin. Each constructor hands its error code and arguments
 * to the parent. It then attaches an XML error document, built from the message element and typed
 * by the JMSInvalidInputException declaration held by the shared exceptions loader.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class JMSInvalidInputException extends JMSPluginException {

	public JMSInvalidInputException(String errorCode) {
		super(errorCode);

		setData(createErrorDocument());
	}

	public JMSInvalidInputException(String errorCode, Object arg1) {
		super(errorCode, arg1);

		setData(createErrorDocument());
	}

	public JMSInvalidInputException(Throwable te, String errorCode) {
		super(te, errorCode);

		setData(createErrorDocument());
	}

	public SmElement getExceptionType() {
		return JMSPluginExceptionsLoader.getInstance().getInvalidInputException();
	}

	private XiNode createErrorDocument() {
		XiNode errorMessage = createErrorMessageElement();

		return wrappInADocument(errorMessage);
	}

	/**
	 * Returns the same element as getExceptionType, so both ways of asking for this exception's
	 * type agree.
	 */
	protected SmElement getExceptionElement() {
		return getExceptionType();
	}
}
