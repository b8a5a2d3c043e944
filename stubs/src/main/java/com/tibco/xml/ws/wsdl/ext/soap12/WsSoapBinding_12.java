// Stand-in for the host engine's API: the SOAP 1.2 soap12:binding of a WSDL binding: its style and transport.
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsSoapBinding_12 {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "binding");

    private com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle style;
    private String transport;

    public WsSoapBinding_12(com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle style, String transport) {
        this.style = style;
        this.transport = transport;
    }

    /** The binding element the binding holds, or null. */
    public static WsSoapBinding_12 getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapBinding_12 ? (WsSoapBinding_12) e : null;
    }

    public com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle getStyle() {
        return style;
    }

    public void setStyle(com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle style) {
        this.style = style;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}
