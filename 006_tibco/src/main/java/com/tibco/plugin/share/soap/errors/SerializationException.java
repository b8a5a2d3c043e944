/*
 * SoapPluginException for serialization failures; the two two-argument constructors set the
 * exception type to NAME, while the message-only constructor does not call setExceptionType.
 */
package com.tibco.plugin.share.soap.errors;

public class SerializationException extends SoapPluginException {
	
	public final static String NAME = "SerializationException";

	
	public SerializationException(String msgText) {
		super(msgText);
		
	}

	public SerializationException(String msgText, Object details) {
		super(msgText, details);
		
		this.setExceptionType(NAME);
	}

	public SerializationException(Throwable targetException, String msgText) {
		super(targetException, msgText);
		
		this.setExceptionType(NAME);
	}

}
