// Stand-in for the host engine's API: the SOAP 1.2 soap12:address of a port: its location.
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;

public class WsSoapAddress_12 extends WsSoapAddress {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "address");

    public WsSoapAddress_12(String location) {
        super(location);
    }

    /** The address element the port holds, or null. */
    public static WsSoapAddress_12 getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapAddress_12 ? (WsSoapAddress_12) e : null;
    }
}
