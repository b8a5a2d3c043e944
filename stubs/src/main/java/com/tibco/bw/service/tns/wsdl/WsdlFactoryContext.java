// Stand-in for the host engine's API: what a binding's WSDL writer is given.
package com.tibco.bw.service.tns.wsdl;

import com.tibco.xml.tns.parse.TnsFlavorContext;

public interface WsdlFactoryContext {
    TnsFlavorContext getTnsFlavorContext();

    /** What a binding's WSDL writer reads from the service being written (none unless the writer sets them). */
    default com.tibco.bw.store.RepoAgent getRepoAgent() {
        return null;
    }

    default com.tibco.xml.ws.wsdl.WsNamespaceProvider getWsNamespaceProvider() {
        return getRepoAgent() == null ? null : getRepoAgent().getWsNamespaceProvider();
    }

    default com.tibco.xml.schema.SmNamespaceProvider getSmNamespaceProvider() {
        return getRepoAgent() == null ? null : getRepoAgent().getSmNamespaceProvider();
    }

    default com.tibco.xml.data.primitive.PrefixToNamespaceResolver getPrefixToNsResolver() {
        return null;
    }

    /** The absolute URI of the WSDL being written. */
    default String getServiceLocation() {
        return null;
    }

    default String getWsdlShortName() {
        return null;
    }

    default boolean isRunTime() {
        return false;
    }

    default boolean isEmbedTypes() {
        return false;
    }

    default boolean isEmbedInterfaces() {
        return false;
    }

    default boolean isEmbedJndiProperties() {
        return false;
    }

    default String getOverrideURIForPort() {
        return null;
    }

    /** The prefix of the locations imports are written at (runtime: the engine's URL). */
    default String getPrefixForLocationURLs() {
        return null;
    }

    /** The builder the bindings of one WSDL share. */
    Object getWsdlBuilder();

    void setWsdlBuilder(Object builder);
}
