// Stand-in for the host engine's API: an element declaration of a schema.
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SmElement extends SmParticleTerm, SmDataComponent {
    String getName();

    String getNamespace();

    ExpandedName getExpandedName();

    SmType getType();

    int getMinOccurs();

    /** Integer.MAX_VALUE for unbounded. */
    int getMaxOccurs();

    /** Resolves the declaration's references through the provider; the declarations built here hold none. */
    default void resolveAndCheck(SmNamespaceProvider provider) throws SmException {
    }
}
