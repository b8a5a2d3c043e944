// Stand-in for the host engine's API: makes the components of a WSDL document being built.
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;

public interface WsFactory {
    WsMutableWsdl createWsdl(String wsdlNamespace, String name);

    WsMutableService createService(WsMutableWsdl wsdl, String localName);

    WsMutableBinding createBinding(WsMutableWsdl wsdl, String localName);

    WsMutablePort createPort(WsMutableService service, String localName);

    /** Imports the namespace from that location (null: no location). */
    void createImport(WsMutableWsdl wsdl, String namespace, String location);
}
