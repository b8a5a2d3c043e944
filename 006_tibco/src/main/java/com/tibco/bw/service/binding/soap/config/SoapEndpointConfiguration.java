/*
 * Extends the endpoint configuration with SOAP-specific settings. These are the SOAP version,
 * style, underlying transport configuration, endpoint address and URI, and WSDL generation through
 * write. The string constants are the expected values for version, style and encoding.
 */
package com.tibco.bw.service.binding.soap.config;

import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.net.MalformedURLException;

public interface SoapEndpointConfiguration extends  EndpointConfiguration{
	String SOAP_VERSION_1_1 = "SOAP 1.1";
	String SOAP_VERSION_1_2 = "SOAP 1.2";
	String STYLE_DOCUMENT = "document";
	String STYLE_RPC = "rpc";

	String ENCODING_LITERAL = "literal";
	String ENCODING_SOAP = "encoded";

	boolean isUsingOldSerializationStyle();

	String getSoapVersion();

	String getStyle();

	EndpointConfiguration getTransportConfiguration();

	String getOutputAttachmentStyle();

	String getEndpointAddressInChannel();

	TransportUri getEndpointUri () throws MalformedURLException;

	WsWsdl write(String generationVersion);
}
