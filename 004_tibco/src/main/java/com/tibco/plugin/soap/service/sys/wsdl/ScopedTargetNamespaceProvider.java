/*
 * Looks up target namespaces by the requested namespace class: schema namespaces go to the schema
 * provider, WSDL namespaces to the WSDL provider, and any other class to the repository agent's
 * own provider.
 */
package com.tibco.plugin.soap.service.sys.wsdl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

class ScopedTargetNamespaceProvider implements TargetNamespaceProvider {

	protected RepoAgent repoAgent;
	protected SmNamespaceProvider smNamespaceProvider;
	protected WsNamespaceProvider wsNamespaceProvider;

	public ScopedTargetNamespaceProvider(RepoAgent repoAgent,
			SmNamespaceProvider smNamespaceProvider,
			WsNamespaceProvider wsNamespaceProvider) {
		this.repoAgent = repoAgent;
		this.smNamespaceProvider = smNamespaceProvider;
		this.wsNamespaceProvider = wsNamespaceProvider;
	}

	@Override
	public TargetNamespace getNamespace(String namespace, Class namespaceClass) {
		// Exact class comparison, so a subclass or a null class falls through to the repository
		// agent.
		if (SmNamespace.class.equals(namespaceClass))
			return smNamespaceProvider.getNamespace(namespace);

		if (WsNamespace.class.equals(namespaceClass))
			return wsNamespaceProvider.getNamespace(namespace);

		return repoAgent.getTargetNamespaceProvider().getNamespace(namespace, namespaceClass);
	}

}
