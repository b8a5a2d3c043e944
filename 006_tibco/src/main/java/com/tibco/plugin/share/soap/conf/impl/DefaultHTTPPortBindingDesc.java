/*
 * HTTP port binding that takes its SOAP style and version from the service configuration and
 * reports the standard SOAP-over-HTTP transport URI.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.PortBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

public class DefaultHTTPPortBindingDesc extends DefaultPortDesc implements PortBindingDesc
{
	public DefaultHTTPPortBindingDesc(SoapServiceConfig config)
	{
		super(config);
	}
	
	public WsSoapStyle getStyle()
	{
		// Document-style operations give DOCUMENT, and every other case gives RPC.
		return (getConfig().isDocumentStyleOperation()==true)?WsSoapStyle.DOCUMENT:WsSoapStyle.RPC;
	}

	public String getTransportIdentification()
	{
		return "http://schemas.xmlsoap.org/soap/http";
	}
	
	public String getSoapVersion()
	{
		return this.mConfig.getSOAPVersion();
	}
}
