// Stand-in for the host engine's API: looks components up in a WSDL namespace by local name.
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;

public class WsNamespaceHelper {
    public static WsMessage getMessage(WsNamespace ns, String localName) {
        return ns.getMessage(localName);
    }

    public static WsPortType getPortType(WsNamespace ns, String localName) {
        return ns.getPortType(localName);
    }

    public static WsService getService(WsNamespace ns, String localName) {
        return ns.getService(localName);
    }

    /** The port types of the namespace (its components of kind 2). */
    public static java.util.Iterator getPortTypes(WsNamespace ns) {
        return ns.getComponents(2);
    }
}
