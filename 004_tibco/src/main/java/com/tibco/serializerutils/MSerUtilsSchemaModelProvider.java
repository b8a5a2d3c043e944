package com.tibco.serializerutils;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;

/**
  * 
  * Returns the schema for a namespace, looked up through a namespace provider.
  *
  */
public class MSerUtilsSchemaModelProvider implements SchemaModelProvider
{
    /**
     * The namespace provider being used to return schemas
     */
    private SmNamespaceProvider namespaceProvider = null;

  
    /**
    * The constructor for the SchemaModelProvider
    */
    public MSerUtilsSchemaModelProvider (SmNamespaceProvider namespaceProvider)
    {
        this.namespaceProvider = namespaceProvider;
    }

    /**
     * Returns the schema for the given namespace, or null if none is found.
     */
    public SmSchema getSchema (String nameSpace)
    {
        SmSchema retval=null;
        // A namespace that is not a TnsFragment, or whose document is not a schema, gives null.
        SmNamespace ns = namespaceProvider.getNamespace(nameSpace);
        if (ns instanceof TnsFragment)
        {
            TnsDocument doc=( (TnsFragment) ns).getDocument();
            if (doc instanceof SmSchema)
                retval = (SmSchema) doc;
        }
        return retval;
    }
}
