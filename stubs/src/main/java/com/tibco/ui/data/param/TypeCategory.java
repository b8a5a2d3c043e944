// Stand-in for the host engine's API: a kind of simple type the parameter editor offers (by its XSD type name).
package com.tibco.ui.data.param;

public abstract class TypeCategory {
    private final String typeName;

    protected TypeCategory(String typeName) {
        this.typeName = typeName;
    }

    public String toString() {
        return typeName;
    }
}
