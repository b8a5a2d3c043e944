// Stand-in for the host engine's API: the WSDL components of one target namespace.
package com.tibco.xml.ws.wsdl;

public interface WsNamespace extends com.tibco.xml.tns.TargetNamespace {
    String getNamespaceURI();

    WsMessage getMessage(String localName);

    WsPortType getPortType(String localName);

    WsBinding getBinding(String localName);

    WsService getService(String localName);

    /** The component of that local name and kind: 1 message, 2 port type, 3 binding, 4 service; or null. */
    default Object getComponent(String localName, int kind) {
        switch (kind) {
        case 1:
            return getMessage(localName);
        case 2:
            return getPortType(localName);
        case 3:
            return getBinding(localName);
        case 4:
            return getService(localName);
        default:
            return null;
        }
    }

    /** The TnsComponents of a kind; none listed here. */
    default java.util.Iterator getComponents(int kind) {
        return java.util.Collections.emptyIterator();
    }

    /** The schemas inline in the namespace's documents (SmSchema); none read here. */
    default java.util.Iterator getInternalSchemas() {
        return java.util.Collections.emptyIterator();
    }
}
