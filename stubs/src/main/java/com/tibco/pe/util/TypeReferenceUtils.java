// Stand-in for the host engine's API: resolves a configuration's type reference, handing the problems to a handler.
package com.tibco.pe.util;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.TypeReference;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;

public class TypeReferenceUtils {
    /** Receives each problem of a resolution. */
    public interface TypeReferenceErrorHandler {
        void error(String message);
    }

    /** The term the reference names; its problems go to the handler (an unresolvable reference throws). */
    public static SmParticleTerm resolveAndGetErrors(TypeReference reference, RepoAgent agent, Object namespaceMapper,
            SmNamespaceProvider processScope, Object wsdls, TypeReferenceErrorHandler handler) throws Exception {
        SmParticleTerm term = reference.resolveTerm(agent, namespaceMapper, processScope, wsdls);
        String[] errors = reference.getErrorMessages();
        if (errors != null && handler != null) {
            for (String e : errors) {
                handler.error(e);
            }
        }
        return term;
    }
}
