// Stand-in for the old repository's API: one entry of an assoc (key, value and the value's type name).
package com.tibco.infra.repository;

import com.tibco.infra.base.GlobalName;

public class AssocPair {
    public static final String stringName = "string";
    public static final String globalNameName = "globalName";
    public static final String assocName = "assoc";
    public static final String bytesName = "bytes";

    private final String name;
    private final Object value;

    public AssocPair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** The value's type name: one of the constants above. */
    public String getType() {
        if (value instanceof GlobalName) {
            return globalNameName;
        }
        if (value instanceof Assoc) {
            return assocName;
        }
        return value instanceof byte[] ? bytesName : stringName;
    }
}
