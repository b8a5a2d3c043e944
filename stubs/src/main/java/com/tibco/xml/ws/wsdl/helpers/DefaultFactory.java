// Stand-in for the host engine's API: the WSDL factory: builds documents over wsdl4j and writes them.
package com.tibco.xml.ws.wsdl.helpers;

import java.io.IOException;
import java.io.Writer;

import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.impl.Wsdl4jModel;

public class DefaultFactory implements WsFactory {
    public static DefaultFactory newInstance() {
        return new DefaultFactory();
    }

    public WsMutableWsdl createWsdl(String wsdlNamespace, String name) {
        return Wsdl4jModel.createWsdl(name);
    }

    public WsMutableService createService(WsMutableWsdl wsdl, String localName) {
        return Wsdl4jModel.createService(wsdl, localName);
    }

    public WsMutableBinding createBinding(WsMutableWsdl wsdl, String localName) {
        return Wsdl4jModel.createBinding(wsdl, localName);
    }

    public WsMutablePort createPort(WsMutableService service, String localName) {
        return Wsdl4jModel.createPort(service, localName);
    }

    public void createImport(WsMutableWsdl wsdl, String namespace, String location) {
        Wsdl4jModel.createImport(wsdl, namespace, location);
    }

    /** Writes the document as WSDL text (wsdl4j's writer). */
    public void writeFormatted(WsWsdl wsdl, Writer writer) throws IOException, WsException {
        Wsdl4jModel.write(wsdl, writer);
    }
}
