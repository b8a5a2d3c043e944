// Stand-in for the host engine's API: how a type was defined in the designer.
package com.tibco.xml.schema.build;

public interface DesignTime {

    /** 2 for a complex type, 1 for a simple one. */
    int getComplexSimpleType();
}
