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

    /** The message of that name the document defines, or null; none by default. */
    default WsMessage getMessage(com.tibco.xml.data.primitive.ExpandedName name) {
        return null;
    }
}
