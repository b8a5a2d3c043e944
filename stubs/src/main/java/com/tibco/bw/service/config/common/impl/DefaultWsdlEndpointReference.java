// Stand-in for the host engine's API: a reference to a port of a WSDL document (a partner's endpoint).
package com.tibco.bw.service.config.common.impl;

import java.util.Iterator;

import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class DefaultWsdlEndpointReference implements EndpointReference {
    private final WsWsdl wsdl;
    private final String portName;
    private WsService service;
    private WsPort port;

    public DefaultWsdlEndpointReference(WsWsdl wsdl, String portName) {
        this.wsdl = wsdl;
        this.portName = portName;
        // the first service of the document holding a port of that name
        for (Iterator it = wsdl == null ? null : wsdl.getServices(); it != null && it.hasNext() && port == null;) {
            WsService s = (WsService) it.next();
            WsPort p = s.getPort(ExpandedName.makeName(portName));
            if (p != null) {
                service = s;
                port = p;
            }
        }
    }

    public String getType() {
        return "wsdl";
    }

    public ExpandedName getServiceName() {
        return service == null ? null : service.getName();
    }

    public String getPortName() {
        return portName;
    }

    public WsWsdl getWsdl() {
        return wsdl;
    }

    public WsService getService() {
        return service;
    }

    public WsPort getPort() {
        return port;
    }
}
