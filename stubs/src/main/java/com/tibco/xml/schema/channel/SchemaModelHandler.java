// Stand-in for the host engine's API: takes the schemas a parse produces.
package com.tibco.xml.schema.channel;

import com.tibco.xml.schema.SmSchema;

public interface SchemaModelHandler {
    void putSchema(String namespace, SmSchema schema);
}
