// Stand-in for the host engine's API: an element declaration made directly, e.g. the term of a particle.
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

public class DefaultElement extends DefaultNamedComponent implements SmElement {
    private String name;
    private String namespace = "";
    private SmType type;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public ExpandedName getExpandedName() {
        return ExpandedName.makeName(namespace, name);
    }

    public void setType(SmType type) {
        this.type = type;
    }

    public SmType getType() {
        return type;
    }

    /** Occurrences belong to the particle holding the element. */
    public int getMinOccurs() {
        return 1;
    }

    public int getMaxOccurs() {
        return 1;
    }
}
