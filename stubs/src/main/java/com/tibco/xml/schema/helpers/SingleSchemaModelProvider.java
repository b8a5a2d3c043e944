// Stand-in for the host engine's API: the schemas of one schema's namespace.
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;

public class SingleSchemaModelProvider implements SmNamespaceProvider {
    private final SmSchema schema;

    public SingleSchemaModelProvider(SmSchema schema) {
        this.schema = schema;
    }

    public SmNamespace getNamespace(String namespace) {
        return schema != null && String.valueOf(schema.getNamespace()).equals(namespace == null ? "" : namespace) ? schema : null;
    }
}
