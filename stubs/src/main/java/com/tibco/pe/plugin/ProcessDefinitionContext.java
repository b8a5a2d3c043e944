// Stand-in for the host engine's API: the process definition an activity is configured in.
package com.tibco.pe.plugin;

import com.tibco.xml.schema.SmNamespaceProvider;

public interface ProcessDefinitionContext {
    /** Schemas visible to the process. */
    SmNamespaceProvider getProcessScopeProvider();

    /** The process definition's path in the project, e.g. "/Processes/Listener.process"; none by default. */
    default String getName() {
        return null;
    }

    /** The process definition's description; none by default. */
    default String getDescription() {
        return null;
    }

    /** WSDLs visible to the process. */
    com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider();

    /** What the named partner (a starter a reply answers for) tells its partners; null when there is none. */
    default Object getPartnerInfo(String partnerName) {
        return null;
    }

    /** The operation of the named partner the process invokes; none by default. */
    default com.tibco.xml.ws.wsdl.WsOperation getPartnerOperation(String partnerName, String operationName) {
        return null;
    }

    /** The process definition's namespace: its name by default. */
    default String getNamespace() {
        return getName();
    }

    /** The prefixes the process definition declares; none by default. */
    default com.tibco.xml.nsutils.NamespaceImporter getNamespaceMapper() {
        return new com.tibco.xml.nsutils.NamespaceImporter();
    }
}
