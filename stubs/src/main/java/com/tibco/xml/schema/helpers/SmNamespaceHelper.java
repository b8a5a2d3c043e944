// Stand-in for the host engine's API: looks up the components of a namespace.
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

public class SmNamespaceHelper {
    public static SmElement getElement(SmNamespace namespace, String name) {
        return namespace == null ? null : (SmElement) namespace.getComponent(SmSchema.ELEMENT, name);
    }

    public static SmType getType(SmNamespace namespace, String name) {
        return namespace == null ? null : (SmType) namespace.getComponent(SmSchema.TYPE, name);
    }

    /** The namespace's top-level elements. */
    public static java.util.Iterator getElements(SmNamespace namespace) {
        return namespace.getComponents(SmSchema.ELEMENT);
    }

    /** The namespace's top-level types (none where the namespace can't list them). */
    public static java.util.Iterator getTypes(SmNamespace namespace) {
        java.util.Iterator types = namespace.getComponents(SmSchema.TYPE);
        return types == null ? java.util.Collections.emptyIterator() : types;
    }

    /** The first top-level element of a schema's namespace, or null. */
    public static SmElement getBestRoot(SmNamespace namespace) {
        return namespace instanceof SmSchema ? SmSupport.getBestRoot((SmSchema) namespace) : null;
    }
}
