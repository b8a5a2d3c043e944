// Stand-in for the host engine's API: the soap:address of a port: its location.
package com.tibco.xml.ws.wsdl.ext.soap11;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;

public class WsSoapAddress {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap/", "address");

    private String location;

    public WsSoapAddress(String location) {
        this.location = location;
    }

    /** The address element the port holds, or null. */
    public static WsSoapAddress getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapAddress ? (WsSoapAddress) e : null;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
