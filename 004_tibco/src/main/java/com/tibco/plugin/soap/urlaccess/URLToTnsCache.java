/*
 * Serves namespace lookup requests: match accepts paths beginning with "/bw/namespace/lookup" that
 * carry a query string. retrieveResource turns a query such as xsd=..., wsdl=... or aeschema=...
 * into a document search through TNSCacheUtils. It then returns the bytes of the first matching
 * document's project location through the inherited getBytes.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.util.TNSCacheUtils;
import com.tibco.xml.tns.parse.TnsDocument;

import java.io.FileNotFoundException;
import java.util.Iterator;

public class URLToTnsCache extends BaseURLAccessible implements PluginConstants {
	public URLToTnsCache(RepoAgent repoAgent, Object obj) {
		super(repoAgent, obj);
	}

	@Override
	public boolean match(String pathInfo, String queryString) {
		return (pathInfo.startsWith("/bw/namespace/lookup"))
				&& (queryString != null);
	}

	@Override
	public byte[] retrieveResource(String pathInfo, String query,
			String proctocol, String method, String maxAge) throws FileNotFoundException, Exception {
		Iterator it = null;
		String tnsLoc = null;
		String location = null;

		if (query.startsWith("xsd")) {
			// For the query "xsd=a/b.xsd" the prefix plus "=" is 4 characters, leaving "a/b.xsd".
			// The character after the prefix is skipped without checking that it is "=".
			location = query.substring("xsd".length()
					+ "=".length());
			it = TNSCacheUtils.getDocuments(repoAgent, location,
					"xsd");
		} else if (query.startsWith("wsdl")) {
			location = query.substring("wsdl".length()
					+ "=".length());
			it = TNSCacheUtils.getDocuments(repoAgent, location,
					"wsdl");
		} else if (query.startsWith("aeschema")) {
			location = query.substring("aeschema".length()
					+ "=".length());
			it = TNSCacheUtils.getDocuments(repoAgent, location,
					"aeschema");
		}

		// if found, load the resource as a return string.
		if (it != null && it.hasNext()) {
			TnsDocument doc = (TnsDocument) it.next();
			tnsLoc = NameUtils.getProjectLoc(repoAgent, doc.getLocation());
		}

		// If no prefix matched or no document was found, tnsLoc is still null when it is passed
		// here.
		return getBytes(tnsLoc, null);
	}

}
