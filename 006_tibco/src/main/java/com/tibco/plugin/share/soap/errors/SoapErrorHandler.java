package com.tibco.plugin.share.soap.errors;

/**
 * A <code>SoapErrorHandler</code> defines the basic interface for error
 * handling within the SoapPlugin. The <code>SoapErrorHandler</code> consists 
 * of a collection of methods that allow an Object to signal the occurance of an
 * Error event. 
 **/

public interface SoapErrorHandler {

    /**
	 * An error that has occured during the communication process of the
	 * soap request or response.
	 */
	public static final int COMMUNICATION_ERROR = 1;

	/**
	 * The server responsed with an invalid envelop
	 */
	public static final int INVALID_ENVELOPE_ERROR = 2;
	
	/**
	 * The time out period was exceeded while waiting for a response from server
	 */
	public static final int TIMEOUT_ERROR = 3;
	
	/**
	 * The server responsed with an client error
	 */
	public static final int CLIENT_ERROR = 4;
	
	/**
	 * The server responsed with an server error
	 */	
	public static final int SERVER_ERROR = 5;
	
	/**
	 * Error trying to serialize an object
	 */
	public static final int SERIALIZATION_ERROR = 6;
	
	/**
	 * An error occured while trying to deserialize the message
	 */
	public static final int DESERIALIZATION_ERROR = 7;

	/**
	 * An internal Error represents anything that could not be captured
	 * by the other error types.
	 */
	public static final int INTERNAL_ERROR = 8;
	
	/**
	 * An error was encountered in the Configuration Of the resource.
	 */
	public static final int CONFIGURATION_ERROR = 9;
	
	/**
	 * Highest error type defined here; the codes run from 1 to 10 with no gaps.
	 */
	public static final int SOAP_PROCESING_ERROR = 10;

	/**
	 * Event log an error with the resource
	 * @param errorType int - The Error Code
	 * @param message String - the Message to throw
	 * @param cause Throwable - The cause of the error 
	 * @throws SoapPluginException
	 */

	void throwEngineException(int errorType, String message, Throwable cause)
			throws SoapPluginException;

	/**
	 * Event log the passed key message 
	 * @param errorType int - the error code
	 * @param message String - the event log key
	 * @param argument0 String - an optional key (can be null)
	 * @param cause Throwable - The cause of the error 
	 * @throws SoapPluginException
	 */
	void throwEngineException(int errorType, String message, String argument0,
			Throwable cause) throws SoapPluginException;

	
	/**
	 * Event log the passed key message.
	 * @param type int  - the error code
	 * @param errorCode String  the event log key
	 * @param argument0 String - an optional key (can be null)
	 * @param argument1 String - an additonal optional key, same as argument0
	 * @param cause Throwable - The cause of the error 
	 * @throws SoapPluginException
	 */
	void throwEngineException(int type, String errorCode, String argument0, String argument1,
			Throwable cause) throws SoapPluginException;
}
