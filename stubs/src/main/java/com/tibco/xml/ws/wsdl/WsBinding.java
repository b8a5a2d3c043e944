// Stand-in for the host engine's API: a binding of a port type: its operations (WsOperationReference).
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WsBinding extends WsComponent {
    WsPortType getPortType();

    Iterator getOperations();

    /** The binding's operation of that (local) name, or null. */
    default WsOperationReference getOperation(ExpandedName name) {
        for (Iterator it = getOperations(); it.hasNext();) {
            WsOperationReference ref = (WsOperationReference) it.next();
            if (ref.getName().getLocalName().equals(name.getLocalName())) {
                return ref;
            }
        }
        return null;
    }
}
