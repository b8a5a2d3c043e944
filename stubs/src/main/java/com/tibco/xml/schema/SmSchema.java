// Stand-in for the host engine's API: a schema, its top-level types and elements.
package com.tibco.xml.schema;

public interface SmSchema {
    int TYPE = 0;
    int ELEMENT = 1;

    String getNamespace();

    /** kind TYPE or ELEMENT; null when there is none of that name. */
    Object getComponent(int kind, String name);
}
