// Stand-in for the host engine's API: what a schema particle holds (an element declaration).
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SmParticleTerm extends SmComponent {
    ExpandedName getExpandedName();

    String getName();

    String getNamespace();

    /** The schema the component belongs to, or null when unknown. */
    default SmSchema getSchema() {
        return null;
    }

    /** SmSchema.ELEMENT for an element declaration, 2 for an attribute's. */
    default int getComponentType() {
        return this instanceof SmAttribute ? 2 : SmSchema.ELEMENT;
    }
}
