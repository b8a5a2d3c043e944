/*
 * Signals a bad or unknown mail host with code 100024, carrying the host name both as message
 * detail and as a hostName child in the attached error document.
 */
package com.tibco.plugin.share.mail;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 *  Exception thrown if the SMTP Host was not specified or is incorrect.
 * 
 */
public class UnknownHostException extends MailPluginException{

	/**
	 * Unqualified element name, built once and shared by all instances, for the host child of the
	 * error data.
	 */
	private static ExpandedName HOST_NAME = ExpandedName.makeName("hostName");
	
	public UnknownHostException(String hostName) {
		super(MessageCode.UNKNOWN_HOST_ERROR, hostName);
		setData(buildHostNameData(hostName));
	}
	
	private XiNode buildHostNameData(String hostName) {
		XiNode error = createErrorMessageElement();
		error.appendElement(HOST_NAME);
		XiChild.setChildValue(error, HOST_NAME, hostName);
		return wrappInADocument(error);
	}

	public SmElement getExceptionType() {
		return MailPluginExceptionsLoader.getInstance().getUnknownHostException();
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

}
