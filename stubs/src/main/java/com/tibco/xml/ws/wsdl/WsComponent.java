// Stand-in for the host engine's API: a named component of a WSDL document (message, port type, binding, service, ...).
package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WsComponent {
    ExpandedName getName();

    /** The component's qualified name. */
    default ExpandedName getExpandedName() {
        return getName();
    }

    default String getLocalName() {
        return getName().getLocalName();
    }

    /** The document the component is defined in. */
    WsWsdl getWsdl();

    /** The component it is declared in; the model keeps none. */
    default WsComponent getParent() {
        return null;
    }

    /** The extension element (soap:body, soap:binding, mime:multipartRelated, ...) of that name the component holds, or null. */
    default Object getExtensionElement(ExpandedName name) {
        return null;
    }
}
