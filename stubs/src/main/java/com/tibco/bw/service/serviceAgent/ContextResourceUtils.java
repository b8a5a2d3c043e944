// Stand-in for the host engine's API: the schema element a context resource names ("{namespace}name", looked up in the project's schemas).
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

import java.util.List;

public class ContextResourceUtils {
    /** Null for no resource; an element not found adds a message to errors and gives null. */
    public static SmParticleTerm getContextType(String resourceName, RepoAgent repoAgent, List errors, SmNamespaceProvider schemas,
            WsNamespaceProvider wsdls) {
        if (resourceName == null || resourceName.trim().length() == 0) {
            return null;
        }
        int close = resourceName.indexOf('}');
        String namespace = resourceName.startsWith("{") && close > 0 ? resourceName.substring(1, close) : "";
        String name = close > 0 ? resourceName.substring(close + 1) : resourceName;
        SmNamespace ns = schemas == null ? null : schemas.getNamespace(namespace);
        SmParticleTerm term = ns == null ? null : (SmParticleTerm) ns.getComponent(SmSchema.ELEMENT, name);
        if (term == null && errors != null) {
            errors.add("context element not found: " + resourceName);
        }
        return term;
    }
}
