/*
 * Adds a SOAP style and a transport identification string to the port type name.
 */
package com.tibco.plugin.soap.conf;

import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

public interface PortBindingDesc   extends PortDesc{
    
    public WsSoapStyle getStyle();
    
    public String getTransportIdentification();
    
    
}
