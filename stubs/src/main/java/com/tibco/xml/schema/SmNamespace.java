// Stand-in for the host engine's API: the components of one target namespace (a schema is one).
package com.tibco.xml.schema;

public interface SmNamespace extends com.tibco.xml.tns.TargetNamespace {
    String getNamespace();

    /** kind SmSchema.TYPE or SmSchema.ELEMENT; null when there is none of that name. */
    SmComponent getComponent(int kind, String name);

    /** The components of that kind; a namespace that can't list them has none. */
    default java.util.Iterator getComponents(int kind) {
        return java.util.Collections.emptyIterator();
    }

    /** The same, name first. */
    default SmComponent getComponent(String name, int kind) {
        return getComponent(kind, name);
    }
}
