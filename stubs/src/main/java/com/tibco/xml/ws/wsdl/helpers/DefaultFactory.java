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
    private static final DefaultFactory INSTANCE = new DefaultFactory();

    public static DefaultFactory newInstance() {
        return new DefaultFactory();
    }

    public static DefaultFactory getInstance() {
        return INSTANCE;
    }

    /** Reads a WSDL document (wsdl4j's reader; its imports are not followed). */
    public WsWsdl parse(org.xml.sax.InputSource source) throws WsException {
        try {
            return Wsdl4jModel.parse(source);
        } catch (javax.wsdl.WSDLException e) {
            throw new WsException(e.getMessage(), e);
        }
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
