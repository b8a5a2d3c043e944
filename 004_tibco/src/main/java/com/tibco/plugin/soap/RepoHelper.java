/*
 * Fetches an XiNode resource from the repository by its path through the agent's object provider,
 * printing a message to standard error and returning null when the path is null or nothing is
 * found.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

public class RepoHelper {

	public static XiNode loadResourceFromRepo(RepoAgent repoAgent,
			String parameter) throws Exception {
		if (parameter == null) {
			System.err.println("Trying to fetch a resource/URI that has a null value ");
			return null;
		}

		XiNode n = (XiNode) repoAgent.getObjectProvider().getObject(parameter,
				XiNode.class, false);
		if (n == null) {
			// The resource does not exist in the repository, just return null
			System.err.println("Trying to fetch a resource/URI that doesn't exists: " + parameter);

			return null;
		}

		return n;
	}
	
}
