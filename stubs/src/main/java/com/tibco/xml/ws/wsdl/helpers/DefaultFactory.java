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

    public com.tibco.xml.ws.wsdl.build.WsMutablePortType createPortType(WsMutableWsdl wsdl, String localName) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createPortType(wsdl, localName);
    }

    public com.tibco.xml.ws.wsdl.build.WsMutableOperation createOperation(com.tibco.xml.ws.wsdl.build.WsMutablePortType portType, String localName) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createOperation(portType, localName);
    }

    public com.tibco.xml.ws.wsdl.build.WsMutableOperationMessage createOperationMessage(com.tibco.xml.ws.wsdl.build.WsMutableOperation operation,
            String localName, com.tibco.xml.ws.wsdl.WsMessageKind kind) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createOperationMessage(operation, localName, kind);
    }

    public com.tibco.xml.ws.wsdl.build.WsMutableMessage createMessage(WsMutableWsdl wsdl, String localName) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createMessage(wsdl, localName);
    }

    public com.tibco.xml.ws.wsdl.build.WsMutableMessagePart createMessagePart(com.tibco.xml.ws.wsdl.build.WsMutableMessage message, String localName) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createMessagePart(message, localName);
    }

    public com.tibco.xml.ws.wsdl.build.WsMutableOperationReference createOperationReference(WsMutableBinding binding, String localName) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createOperationReference(binding, localName);
    }

    public com.tibco.xml.ws.wsdl.build.WsMutableOperationMessageReference createOperationMessageReference(
            com.tibco.xml.ws.wsdl.build.WsMutableOperationReference operation, String localName, com.tibco.xml.ws.wsdl.WsMessageKind kind) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createOperationMessageReference(operation, localName, kind);
    }

    /** The component's wsdl:documentation, its text to set. */
    public com.tibco.xml.ws.wsdl.WsDocumentation createDocumentation(com.tibco.xml.ws.wsdl.build.WsMutableComponent component) {
        return com.tibco.xml.ws.wsdl.impl.Wsdl4jBuild.createDocumentation(component);
    }

    /** Writes the document as WSDL text (wsdl4j's writer). */
    public void writeFormatted(WsWsdl wsdl, Writer writer) throws IOException, WsException {
        Wsdl4jModel.write(wsdl, writer);
    }

    private static final java.util.Map<WsWsdl, com.tibco.xml.ws.wsdl.WsDocumentation> DOCUMENTATIONS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The document's own documentation, its content a node (kept with the document, not written to it). */
    public com.tibco.xml.ws.wsdl.build.WsMutableDocumentation createDocumentation(WsMutableWsdl wsdl) {
        com.tibco.xml.ws.wsdl.build.WsMutableDocumentation doc = new com.tibco.xml.ws.wsdl.build.WsMutableDocumentation();
        DOCUMENTATIONS.put(wsdl, doc);
        return doc;
    }

    /** The documentation made for the document, or null. */
    public static com.tibco.xml.ws.wsdl.WsDocumentation getDocumentation(WsWsdl wsdl) {
        return DOCUMENTATIONS.get(wsdl);
    }
}
