// Stand-in for the host engine's API: a facet of a simple type (e.g. one enumeration value).
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.XmlAtomicValue;

public class MutableTypeFacet implements com.tibco.xml.schema.SmTypeFacet {
    private final String namespace;
    private final String name;
    private final XmlAtomicValue value;

    public MutableTypeFacet(String namespace, String name, XmlAtomicValue value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    /** The facet's local name, e.g. enumeration. */
    public String getName() {
        return name;
    }

    public XmlAtomicValue getValue() {
        return value;
    }

    public String getStringValue() {
        return value == null ? null : value.castAsString();
    }
}
