package com.tibco.bw.service.binding.soap;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.xml.soap.api.SoapFault;

/**
 * Reply handler that can also finish a SOAP exchange with an exception, a SOAP fault or by closing the connection.
 */
public interface XDataSoapletFinisher extends ReplyHandler {
	/**
	 * Ways to end an exchange with an exception, a SOAP fault, or a closed connection.
	 */
	public void throwException(Exception e);

	public void throwRuntimeException(RuntimeException re);

	public void throwSoapFault(SoapFault sf);

	public void closeConnection();

	/**
	 * Set to null when the reply handler releases its resources.
	 */
	public void setEventContext(SoapEventContext context);

	public SoapEventContext getEventContext();
}
