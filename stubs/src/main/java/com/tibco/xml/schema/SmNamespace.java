// Stand-in for the host engine's API: the components of one target namespace (a schema is one).
package com.tibco.xml.schema;

public interface SmNamespace {
    String getNamespace();

    /** kind SmSchema.TYPE or SmSchema.ELEMENT; null when there is none of that name. */
    Object getComponent(int kind, String name);
}
