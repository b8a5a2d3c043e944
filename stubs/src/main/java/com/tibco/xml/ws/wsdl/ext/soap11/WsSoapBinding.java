// Stand-in for the host engine's API: the soap:binding of a WSDL binding: its style and transport.
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsSoapBinding {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "binding");

    private WsSoapStyle style;
    private String transport;

    public WsSoapBinding(WsSoapStyle style, String transport) {
        this.style = style;
        this.transport = transport;
    }

    /** The binding element the binding holds, or null. */
    public static WsSoapBinding getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapBinding ? (WsSoapBinding) e : null;
    }

    public WsSoapStyle getStyle() {
        return style;
    }

    public void setStyle(WsSoapStyle style) {
        this.style = style;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}
