// Stand-in for the host engine's API: a WSDL component being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsComponent;

public interface WsMutableComponent extends WsComponent {
    /** Adds an extension element (one made by DefaultExtensionsRegistry) to the component. */
    void addExtensionElement(Object element);
}
