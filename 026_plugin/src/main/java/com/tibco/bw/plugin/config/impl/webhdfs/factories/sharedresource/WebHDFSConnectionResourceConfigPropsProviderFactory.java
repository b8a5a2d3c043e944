/*
 * Builds a config-props provider for a named WebHDFS connection shared resource by fetching its
 * XML from the engine's object repository. Each call registers a repository object factory under
 * the provider type, loads the named object as an XiNode, and then wraps that node. A failed
 * lookup yields null instead of an exception.
 */
package com.tibco.bw.plugin.config.impl.webhdfs.factories.sharedresource;

import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.SharedResourceConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.webhdfs.sharedresource.WebHDFSConnectionResourceConfigPropsProvider;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.core.Engine;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.xml.datamodel.XiNode;

public class WebHDFSConnectionResourceConfigPropsProviderFactory
		implements SharedResourceConfigPropsProviderFactory {
	
	private static final String PROVIDER_TYPE = "sharedhdfsresource";
	
	public String getFactoryProviderType() {
		return PROVIDER_TYPE;
	}

	public ConfigPropsProvider getNewProvider(String sharedConfigName) {
		RepoAgent repoAgent = Engine.getRepoAgent();
		try {
			// Registration is attempted on every call, and a NotAllowedException is swallowed so
			// the lookup below still runs.
			repoAgent.getObjectProvider().registerFactory(PROVIDER_TYPE,
					XiNode.class.getName(), new SharedResourceObjectFactory(), false); 
		}catch (NotAllowedException e) {
			// ignored; the lookup below still runs
		}
		XiNode sharedConfig = null;
		try {
			// On ObjectRepoException the stack trace is printed and sharedConfig stays null.
			sharedConfig = (XiNode) repoAgent.getObjectProvider().getObject(sharedConfigName, XiNode.class, false);
		} catch (ObjectRepoException e) {
			e.printStackTrace();
		}

		// Callers must handle a null return, which happens when getObject returned null or threw.
		if(sharedConfig != null){
			return new WebHDFSConnectionResourceConfigPropsProvider(sharedConfig);
		}
		return null;
	}
}
