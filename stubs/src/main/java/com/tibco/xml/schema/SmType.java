// Stand-in for the host engine's API: a type definition of a schema.
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.List;

public interface SmType {
    String getName();

    String getNamespace();

    ExpandedName getExpandedName();

    /** The local elements of a complex type's content, in order. */
    List<SmElement> getLocalElements();

    /** The sequence of the local elements as particles; null for a type without element content. */
    SmModelGroup getContentModel();

    /** 1 when the type is derived by extension; 0 here for any other. */
    default int getDerivationMethod() {
        return 0;
    }

    /** The attributes of a complex type as particles; null for a type without attributes. */
    default SmModelGroup getAttributeModel() {
        return null;
    }

    /** The type this one derives from, or null. */
    default SmType getBaseType() {
        return null;
    }

    default boolean isMixedContent() {
        return false;
    }
}
