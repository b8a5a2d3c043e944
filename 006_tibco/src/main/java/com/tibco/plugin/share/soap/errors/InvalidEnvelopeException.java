/*
 * Reports a malformed SOAP envelope under the fixed code INVALID_ENVELOPE and attaches an error
 * document: an error-message element with an envelope child holding the message text, wrapped in a
 * document.
 */
package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class InvalidEnvelopeException extends SoapPluginException {
	
	private static ExpandedName envelopeName = ExpandedName.makeName("envelope");
	
	public final static String NAME = "InvalidEnvelopeException";

	
	public InvalidEnvelopeException(String msgText) {
		super(MessageCode.INVALID_ENVELOPE, msgText);
		this.setExceptionType(NAME);

		
		this.setData(createErrorDocument(msgText));
	}

	
	private XiNode createErrorDocument(String error) {
				
		XiNode errorDocument = super.createErrorMessageElement();
	
		errorDocument.appendElement(envelopeName);
		
		// Writes the text into the envelope child appended just above, so the message appears both
		// as exception text and as element value.
		XiChild.setChildValue(errorDocument, envelopeName, error);
		
		return this.wrappInADocument(errorDocument);
		
	}
	 
}
