// Stand-in for the host engine's API: a cursor over an XML document (the SOAP stack's message parts).
package com.tibco.xml.data.cursor;

public interface XmlCursor {
    /** The value of an attribute of the node at the cursor, or null. */
    String getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName name);

    /** Sets an attribute of the node at the cursor (over any of that name). */
    default void setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName name, String value) {
        throw new UnsupportedOperationException();
    }

    /** Moves to the first child; false (not moved) when there is none. */
    default boolean moveToFirstChild() {
        throw new UnsupportedOperationException();
    }

    /** Moves to the next sibling; false (not moved) when there is none. */
    default boolean moveToFollowingSibling() {
        throw new UnsupportedOperationException();
    }

    /** Moves to the parent; false when there is none. */
    default boolean moveToParent() {
        throw new UnsupportedOperationException();
    }

    /** The name of the node at the cursor. */
    default com.tibco.xml.data.primitive.ExpandedName getName() {
        throw new UnsupportedOperationException();
    }

    default com.tibco.xml.data.primitive.XmlNodeKind getNodeKind() {
        throw new UnsupportedOperationException();
    }
}
