/*
 * Namespace lookups go to the schema migrator first and reach the wrapped provider only when the
 * migrator returns null. Local names are made valid through AEMetadata20Names, and enumerating all
 * namespaces is not supported.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.util.Iterator;

/**
 * Wraps a namespace provider, serving migrated legacy AE metadata namespaces before the wrapped ones.
 */
class MigrationLegacyNamespaceProvider implements SmNamespaceProvider, AEUtils.LegacySchemaNamesProvider {

    private AEMetadataSchemaMigrator migrator;
    private SmNamespaceProvider namespaceProvider;

    public MigrationLegacyNamespaceProvider(AEMetadataSchemaMigrator migrator, SmNamespaceProvider namespaceProvider) {
        this.migrator = migrator;
        this.namespaceProvider = namespaceProvider;
        // Both collaborators are required; a null one fails construction immediately rather than
        // at the first lookup.
        if (this.migrator == null) {
            throw new NullPointerException("Null aemeta");
        }
        if (this.namespaceProvider == null) {
            throw new NullPointerException("Null normal provider");
        }
    }

    @Override
    public String mangleLocalName(String localName) {
        return AEMetadata20Names.makeValidName(localName);
    }

    @Override
    public SmNamespace getNamespace(String name) {
        SmNamespace oldschemas = migrator.getOldNamespace(name);
        if (oldschemas != null) {
            return oldschemas;
        } else {
            try {
                return namespaceProvider.getNamespace(name);
            } catch (RuntimeException e) {
                // Only a RuntimeException whose message starts with "unknown URI format" becomes a
                // null result, meaning no such namespace; any other failure, including one with no
                // message, is rethrown.
                if (e.getMessage() != null) {
                    if (e.getMessage().startsWith("unknown URI format")) {
                        return null;
                    }
                }
                throw e;
            }
        }
    }

    @Override
    public Iterator getNamespaces() {
        // Callers must look namespaces up by name with getNamespace; enumeration always throws.
        throw new RuntimeException("n/a");
    }
}
