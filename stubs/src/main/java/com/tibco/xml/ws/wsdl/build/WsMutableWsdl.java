// Stand-in for the host engine's API: a WSDL document being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsWsdl;

public interface WsMutableWsdl extends WsWsdl {
    void setTargetNamespace(String namespace);

    void setLocation(String location);

    /** The factory that reads the documents it imports (nothing is read here). */
    void setParser(Object parser);
}
