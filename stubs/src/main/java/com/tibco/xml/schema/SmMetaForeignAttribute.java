// Stand-in for the host engine's API: an attribute of another namespace on a schema component (e.g. the AE type name).
package com.tibco.xml.schema;

public interface SmMetaForeignAttribute {
    String getName();

    String getValue();
}
