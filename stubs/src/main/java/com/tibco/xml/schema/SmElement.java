// Stand-in for the host engine's API: an element declaration of a schema.
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SmElement extends SmParticleTerm {
    String getName();

    String getNamespace();

    ExpandedName getExpandedName();

    SmType getType();

    int getMinOccurs();

    /** -1 for unbounded. */
    int getMaxOccurs();
}
