package com.tibco.plugin.parse;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

//A subclass of ParsePluginException , which adds a proper top level element
//and then the messages/exception elements will be nested within
//to manage a scenario where there is a exception,
//but no error message was generated before
public class BadDataFormatException extends ParsePluginException {

	/**
	 * Resolves through the loader singleton, so the element is whatever ParseActivity.IOErrorType
	 * held when the loader was first built.
	 */
	public SmElement getExceptionType() {
		return ParsePluginExceptionsLoader.getInstance().getBadDataFormatException();
	}

	//wrap it in the custom element
	private XiNode buildErrorElement() {
		return super.createErrorMessageElement();
	}

	/**
	 * Wraps the bare error element in a document whose top element comes from getExceptionElement.
	 */
	private XiNode buildErrorDocument() {
		return wrappInADocument(buildErrorElement());
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

	/**
	 * The error document is built after the super constructor has stored the message, so
	 * createErrorMessageElement sees it; setData must follow super.
	 */
	public BadDataFormatException(Throwable throwable, String exception, Object filename) {
		super(throwable, exception, filename);

		//set the data
		setData(buildErrorDocument());
	}

	public BadDataFormatException(Throwable throwable, String exception) {
		super(throwable, exception);

		//set the data
		setData(buildErrorDocument());
	}
}
