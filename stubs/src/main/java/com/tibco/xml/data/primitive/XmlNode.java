// Stand-in for the host engine's API: a node of the XML data model (kind, name, base URI, values).
package com.tibco.xml.data.primitive;

public interface XmlNode {
    XmlNodeKind getNodeKind();

    ExpandedName getName();

    /** The node's base URI; none here. */
    default String getBaseURI() {
        return null;
    }

    String getStringValue();

    XmlTypedValue getTypedValue();
}
