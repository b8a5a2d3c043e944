// Stand-in for the host engine's API: a WSDL document (the WSDL model, over wsdl4j).
package com.tibco.xml.ws.wsdl;

public interface WsWsdl {
    /** The services the document defines (WsService); none by default. */
    default java.util.Iterator getServices() {
        return java.util.Collections.emptyIterator();
    }

    /** Where the document was read from (a URI), or null. */
    default String getLocation() {
        return null;
    }

    /** The document's one fragment (its imports); none by default. */
    default com.tibco.xml.tns.parse.TnsFragment getSingleFragment() {
        return null;
    }

    /** The namespace the document binds to that prefix, or null; none by default. */
    default String getNamespaceURIForPrefix(String prefix) {
        return null;
    }

    /** The document's target namespace, or null. */
    default String getTargetNamespace() {
        return null;
    }

    /** The document's import of that namespace, or null; none by default. */
    default WsImport getImport(String namespace) {
        return null;
    }

    /** The port type of that name the document defines, or null; none by default. */
    default WsPortType getPortType(com.tibco.xml.data.primitive.ExpandedName name) {
        return null;
    }

    /** The messages the document defines (WsMessage); none by default. */
    default java.util.Iterator getMessages() {
        return java.util.Collections.emptyIterator();
    }

    /** The schemas inline in the document's types (SmSchema); none by default. */
    default java.util.Iterator getInternalSchemas() {
        return java.util.Collections.emptyIterator();
    }

    /** The message of that name the document defines, or null; none by default. */
    default WsMessage getMessage(com.tibco.xml.data.primitive.ExpandedName name) {
        return null;
    }

    /** The document's documentation made by the factory (DefaultFactory.createDocumentation of the document), or null. */
    default WsDocumentation getDocumentation() {
        return com.tibco.xml.ws.wsdl.helpers.DefaultFactory.getDocumentation(this);
    }
}
