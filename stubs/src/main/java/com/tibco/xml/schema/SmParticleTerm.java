// Stand-in for the host engine's API: what a schema particle holds (an element declaration).
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SmParticleTerm {
    ExpandedName getExpandedName();

    String getName();

    String getNamespace();

    /** The schema the component belongs to, or null when unknown. */
    default SmSchema getSchema() {
        return null;
    }
}
