// Stand-in for the host engine's API: an attribute of another namespace put on a schema component built in code.
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmMetaForeignAttribute;

public class MutableMetaForeignAttribute implements SmMetaForeignAttribute {
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
