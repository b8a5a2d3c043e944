/*
 * Pairs a project name with the given wsdlKey, taking the name either from a designer document's
 * root folder or from a repository agent; each key builder rejects a null source first.
 */
package com.tibco.plugin.facebook.util;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;

public class KeyTools {
	public static Pair<String, String> getKeyFromDocument(DesignerDocument doc,
			String wsdlKey) {
		if (doc == null) {
			throw new IllegalArgumentException(
					"DesignerDocument is null, can not create Key.");
		}

		return new Pair<String, String>(getProjectName(doc), wsdlKey);
	}

	public static Pair<String, String> getKeyFromRepoAgent(RepoAgent repoAgent,
			String wsdlKey) {
		if (repoAgent == null) {
			throw new IllegalArgumentException(
					"RepoAgent is null, can not create Key.");
		}
		return new Pair<String, String>(getProjectName(repoAgent), wsdlKey);
	}

	/**
	 * Callers must pass a non-null doc; the project name is the root folder's name.
	 */
	public static String getProjectName(DesignerDocument doc) {
		return doc.getRootFolder().getName();
	}

	public static String getProjectName(RepoAgent repoAgent) {
		return repoAgent.getProjectName();
	}
}
