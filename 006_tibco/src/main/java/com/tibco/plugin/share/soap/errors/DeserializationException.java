package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.datamodel.XiNode;

/**
 * Deserialization error. It can carry a received SOAP fault as its data.
 */
public class DeserializationException extends SoapPluginException {
	
	public final static String NAME = "DeserializationException";
	
	/**
	* Create Deserialization Exception with just error message
	* @param errorCode the errorCode
	* @param msgText the message
	*/
	public DeserializationException(String errorCode, String msgText) {
		
		super(errorCode, msgText);
		
		this.setExceptionType(NAME);
	}
	
	/**
	* Should be used in case where Soap Fault is received
	* @param errorCode the errorCode
	* @param msgText the message
	* @param soapFault the incoming Soap Fault
    */
	public DeserializationException(String errorCode, String msgText, XiNode soapFault) {
		
		super(errorCode, msgText);
		
		this.setExceptionType(NAME);		
		
        // A null fault leaves the data as the superclass set it. A non-null fault is placed under
        // an error element and wrapped in a document.
        if(soapFault != null) {
        	
        	XiNode errorDocument = super.createErrorMessageElement();
    		errorDocument.appendChild(soapFault);
        	
        	this.setData(this.wrappInADocument(errorDocument));
        }
	}

}
