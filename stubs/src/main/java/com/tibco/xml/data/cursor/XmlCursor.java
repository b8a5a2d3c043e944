// Stand-in for the host engine's API: a cursor over an XML document (the SOAP stack's message parts).
package com.tibco.xml.data.cursor;

public interface XmlCursor {
    /** The value of an attribute of the node at the cursor, or null. */
    String getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName name);
}
