/*
 * Port binding contract adding SOAP style, a transport identifier and the SOAP version to the port
 * type name.
 */
package com.tibco.plugin.share.soap.conf;

import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

public interface PortBindingDesc extends PortDesc
{
	WsSoapStyle getStyle();
	String getTransportIdentification();
	String getSoapVersion();
}
