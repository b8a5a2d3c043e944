// Stand-in for the host engine's API: a WSDL document being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsWsdl;

public interface WsMutableWsdl extends WsWsdl, WsMutableComponent, com.tibco.xml.tns.parse.TnsDocument {
    String getLocation();

    /** The document's own part: its imports, and the schema parts put in its types (a TnsFragmentBase). */
    com.tibco.xml.tns.parse.TnsFragment getSingleFragment();

    /** Declares the prefix for the namespace unless one is declared for it (another prefix when that one is taken). */
    void ensureNamespaceDeclaration(String prefix, String namespace);

    /**
     * Puts the schema parts added to the document's own part into its types (an included document
     * by the location the cache names under "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC." and its location);
     * with no cache, the schema documents it imports.
     */
    void inlineSchemas(com.tibco.xml.tns.cache.TnsDocumentProvider documents, com.tibco.xml.tns.TargetNamespaceProvider namespaces,
            java.util.Map cache) throws com.tibco.xml.ws.wsdl.WsException;

    void setTargetNamespace(String namespace);

    void setLocation(String location);

    /** The factory that reads the documents it imports (nothing is read here). */
    void setParser(Object parser);

    /** Declares the prefix for the namespace (as ensureNamespaceDeclaration). */
    default void declareNamespace(String prefix, String namespace) {
        ensureNamespaceDeclaration(prefix, namespace);
    }

    /** Puts the schema in the document's types, as it is (its own declarations; see getInternalSchemas). */
    void addInternalSchema(com.tibco.xml.schema.SmSchema schema);
}
