// Stand-in for the host engine's API: the SOAP 1.2 soap12:operation of a binding operation (its style and SOAP action).
package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;

public class WsSoapOperation_12 {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/soap12/", "operation");

    /** The soap12:operation element the binding operation holds (read as a WsSoapOperation), or null. */
    public static WsSoapOperation getFrom(WsComponent component) {
        Object e = component == null ? null : component.getExtensionElement(QNAME);
        return e instanceof WsSoapOperation ? (WsSoapOperation) e : null;
    }
}
