// Stand-in for the host engine's API: the process definition an activity is configured in.
package com.tibco.pe.plugin;

import com.tibco.xml.schema.SmNamespaceProvider;

public interface ProcessDefinitionContext {
    /** Schemas visible to the process. */
    SmNamespaceProvider getProcessScopeProvider();

    /** WSDLs visible to the process. */
    Object getProcessScopeWsNsProvider();

    /** The prefixes the process definition declares; none by default. */
    default com.tibco.xml.xdata.NamespaceMapper getNamespaceMapper() {
        return new com.tibco.xml.nsutils.NamespaceImporter();
    }
}
