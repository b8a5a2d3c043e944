/*
 * Plugin fault whose error data is set at construction: each constructor calls the superclass,
 * then stores the document from createErrorMessage, which wraps the superclass error element. The
 * static block registers the MessageCode bundle under BW-SHAREPOINT, and getExceptionType reports
 * the element loaded by SharePointPluginExceptionLoader.
 */
package com.tibco.plugin.sharepoint.exceptions;

import com.tibco.plugin.PluginException;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class SharePointPluginException extends  PluginException {

	static {
		addResourceBundle("BW-SHAREPOINT", MessageCode.class.getName());
	}

	public SmElement getExceptionType() {
		return SharePointPluginExceptionLoader.getInstance()
				.getSharePointPluginException();
	}

	public SharePointPluginException(String errorCode) {
		super(errorCode);
		super.setData(createErrorMessage());
	}

	public SharePointPluginException(String errorCode, Object... param1) {
		super(errorCode, param1);
		super.setData(createErrorMessage());
	}

	public SharePointPluginException(Throwable cause, String errorCode) {
		this(errorCode);
		this.cause = cause;
	}

	/**
	 * The single Object argument is passed by this(errorCode, param1) to the varargs constructor
	 * as a one-element array.
	 */
	public SharePointPluginException(Throwable cause, String errorCode, Object param1) {
		this(errorCode, param1);
		this.cause = cause;

	}
	
	public XiNode createErrorMessage() {
		XiNode Node = super.createErrorMessageElement();
		return wrappInADocument(Node);
	}
	

}
