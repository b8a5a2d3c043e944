/*
 * Collects the schemas produced while XSD is parsed. The handler returned by getModelHandler
 * stores each schema under its key and also registers it by namespace URI in the
 * XiNamespaceProvider this object owns. As a result, getSchema and getNamespaceProvider see the
 * same schemas.
 */
package com.tibco.plugin.json.runtime.xsd;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.util.HashMap;
import java.util.Map;

public class XiSchemaModelProvider implements SchemaModelProvider {

    private Map<String, SmSchema> schemaMap = null;
    private SchemaModelHandler modelHandler = null;
    private XiNamespaceProvider namespaceProvider = null;

    public XiSchemaModelProvider() {
        schemaMap = new HashMap<String, SmSchema>();
        namespaceProvider = new XiNamespaceProvider();
        modelHandler = new SchemaModelHandler() {
            @Override
            public void putSchema(String key, SmSchema smSchema) {
                // Both maps are written in one call, so lookup by key and by namespace stay in
                // step. A later schema with the same namespace URI replaces the earlier namespace
                // entry.
                XiSchemaModelProvider.this.schemaMap.put(key, smSchema);
                XiSchemaModelProvider.this.namespaceProvider.putNamespace(smSchema.getNamespaceURI(), smSchema);
            }
        };
    }

    @Override
    public SmSchema getSchema(String key) {
        return schemaMap.get(key);
    }


    /**
     * Obtain the model handler for schemas
     *
     * @return model handler
     */
    public SchemaModelHandler getModelHandler() {
        return modelHandler;
    }

    /**
     * Obtain the XiNamespaceProvider which hold all the xsd namespace.
     *
     * @return namespace provider
     * @see XiNamespaceProvider
     */
    public XiNamespaceProvider getNamespaceProvider(){
        return namespaceProvider;
    }
}
