// Stand-in for the host engine's API: a service interface given by a WSDL port type (its name, the port type, the WSDL's location).
package com.tibco.bw.service.config.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;

public class WsServiceInterface implements ServiceInterface {
    private final ExpandedName portTypeQn;
    private final WsPortType portType;
    private final String location;

    public WsServiceInterface(ExpandedName portTypeQn, WsPortType portType, String location) {
        this.portTypeQn = portTypeQn;
        this.portType = portType;
        this.location = location;
    }

    public ExpandedName getName() {
        return portTypeQn;
    }

    public ExpandedName getPortTypeQn() {
        return portTypeQn;
    }

    public WsPortType getPortType() {
        return portType;
    }

    public String getLocation() {
        return location;
    }

    /** The port type's operations (OperationDefinition: name, 1 request-response, 0 one-way). */
    public Iterator getOperations() {
        List<OperationDefinition> ops = new ArrayList<OperationDefinition>();
        if (portType != null) {
            for (Iterator it = portType.getOperations(); it.hasNext();) {
                WsOperation op = (WsOperation) it.next();
                ops.add(new WsOperationDefinition(op));
            }
        }
        return ops.iterator();
    }

    /** The port type's operations' local names. */
    public Iterator getOperationNames() {
        List<String> names = new ArrayList<String>();
        if (portType != null) {
            for (Iterator it = portType.getOperations(); it.hasNext();) {
                names.add(((WsOperation) it.next()).getLocalName());
            }
        }
        return names.iterator();
    }
}
