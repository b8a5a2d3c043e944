/*
 * Keeps schema namespaces in a map keyed by namespace URI: putNamespace fills it, getNamespace
 * looks one up, and getNamespaces walks them all for schema-driven lookup.
 */
package com.tibco.plugin.json.runtime.xsd;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XiNamespaceProvider implements SmNamespaceProvider {

    private Map<String, SmNamespace> namespaceMap = null;
    public XiNamespaceProvider(){
        namespaceMap = new HashMap<String, SmNamespace>();
    }

    @Override
    public SmNamespace getNamespace(String namespaceURI) {
        return namespaceMap.get(namespaceURI);
    }

    @Override
    public Iterator<SmNamespace> getNamespaces() {
        return namespaceMap.values().iterator();
    }

    /**
     * A second put for the same URI replaces the earlier namespace.
     */
    public void putNamespace(String namespaceUri, SmNamespace smNamespace){
        namespaceMap.put(namespaceUri, smNamespace);
    }
}
