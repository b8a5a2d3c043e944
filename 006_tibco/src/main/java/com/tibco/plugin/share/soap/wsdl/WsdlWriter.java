/*
 * Serialises a WSDL model to formatted text by writing it through a new DefaultFactory into an
 * in-memory StringWriter.
 */
package com.tibco.plugin.share.soap.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;

import java.io.StringWriter;

public class WsdlWriter {

	/**
	 * A new factory is made on each call, and any failure while writing is passed to the caller.
	 */
	public static String writeToString(WsWsdl wsWsdl) throws Exception {
		StringWriter stringWriter = new StringWriter();
		DefaultFactory dfactory = DefaultFactory.newInstance();
		dfactory.writeFormatted(wsWsdl, stringWriter);
		return stringWriter.toString();
	}
	
	// serviceName and portName are not used; the WSDL is written as it is
	public static String writeToString(WsWsdl wsWsdl, ExpandedName serviceName, String portName) throws Exception {
		return writeToString(wsWsdl);
	}

}
