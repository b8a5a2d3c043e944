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
}
