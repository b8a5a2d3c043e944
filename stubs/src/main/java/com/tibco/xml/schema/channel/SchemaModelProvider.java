// Stand-in for the host engine's API: hands a schema parse the schemas it imports.
package com.tibco.xml.schema.channel;

import com.tibco.xml.schema.SmSchema;

public interface SchemaModelProvider {
    SmSchema getSchema(String key);
}
