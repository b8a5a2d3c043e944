/*
 * Signals a failed mail transmission with code 100019; both constructors attach an XML error
 * document holding only the standard error message element, and the schema element comes from
 * MailPluginExceptionsLoader.
 */
package com.tibco.plugin.share.mail;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 *  Exception thrown when the message cannot be sent
 * 
 */
public class SendFailedException extends MailPluginException {
	
	public SendFailedException() {
		super(MessageCode.SEND_MAIL_TRANSMIT_E19);
		setData(buildErrorDocument());
	}
	
	public SendFailedException(Throwable e) {
		// The cause's toString() text goes along with the code as detail.
		super(MessageCode.SEND_MAIL_TRANSMIT_E19, e.toString());
		setData(buildErrorDocument());
	}
	
	private XiNode buildErrorDocument() {
		XiNode error = createErrorMessageElement();
		return wrappInADocument(error);
	}

	public SmElement getExceptionType() {
		return MailPluginExceptionsLoader.getInstance().getSendFailedException();
	}

	protected SmElement getExceptionElement() {
		return getExceptionType();
	}

}
