// Stand-in for the host engine's API: the atomic type of a simple value.
package com.tibco.xml.data.primitive;

public interface XmlUberType {
    /** Whether values of this type are of that atomic type (a UT name); unknown (false) by default. */
    default boolean isA(ExpandedName type) {
        return false;
    }
}
