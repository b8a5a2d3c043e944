/*
 * JMS port binding that takes its SOAP style and version from the service configuration and
 * reports a fixed JMS transport URI.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.PortBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

public class DefaultJMSPortBindingDesc extends DefaultPortDesc implements PortBindingDesc
{
	public DefaultJMSPortBindingDesc(SoapServiceConfig xdata)
	{
		super(xdata);
	}
	
	public WsSoapStyle getStyle() 
	{
		// Document-style operations give DOCUMENT and everything else gives RPC, the same rule the
		// HTTP port binding uses.
		return (getConfig().isDocumentStyleOperation()==true)?WsSoapStyle.DOCUMENT:WsSoapStyle.RPC;
	}

	public String getTransportIdentification() 
	{
		return "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS";
	}
	
	public String getSoapVersion()
	{
		return this.mConfig.getSOAPVersion();
	}
}
