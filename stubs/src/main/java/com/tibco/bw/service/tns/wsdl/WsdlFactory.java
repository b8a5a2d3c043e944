// Stand-in for the host engine's API: writes a binding's endpoints into a service's WSDL.
package com.tibco.bw.service.tns.wsdl;

import java.io.IOException;

import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;

public interface WsdlFactory {
    void writeEndpoint(WsMutableWsdl wsdl, WsMutableService service, EndpointBindingConfiguration binding, WsdlFactoryContext context);

    String endWrite(WsdlFactoryContext context) throws WsException, IOException;
}
