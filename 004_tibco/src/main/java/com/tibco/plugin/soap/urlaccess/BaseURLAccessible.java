/*
 * Shared base for the resource resolvers. It keeps the repository agent and, when the connection
 * passed in is an HttpConnection, that connection. The security flag, host and port are read from
 * the connection. Subclasses strip URL roots and query strings with the two path helpers and load
 * raw bytes from the repository through getBytes.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.infra.BinaryObject;
import com.tibco.objectrepo.object.infra.BinaryObjectFactory;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.plugin.share.soap.util.NameUtils;

public abstract class BaseURLAccessible implements IURLAccessible, CommonConstants {
	protected RepoAgent repoAgent;

	public RepoAgent getRepoAgent() {
		return repoAgent;
	}
	
	/**
	 * Any connection object that is not an HttpConnection, null included, leaves httpConnection
	 * null, so the getters below fall back to false, null and "80".
	 */
	protected BaseURLAccessible(RepoAgent repo, Object connection) {
		repoAgent = repo;
		if (connection instanceof HttpConnection) {
			httpConnection = (HttpConnection)connection;
		}
		else
			httpConnection = null;
	}
	
	public boolean isSecure() {
		if (httpConnection != null) {
			return httpConnection.isHttps();
		}
		return false;
	}

	public String getHostName() {
		String host = null;
		if (httpConnection != null) {
			host = httpConnection.getHost();
		}
		return host;
	}
	
	public String getPort() {
		if (httpConnection != null) 
			return (httpConnection.getPort());
		else
			return String.valueOf(80);
	}	
	
	protected String removePrefix(String path, String prefix) {
		if (path.startsWith(prefix)) {
			path = path.substring(prefix.length());
		}
		return path;
	}

	/**
	 * Only the last "?" is cut, and only when it is past index 0. With prefix "/a/",
	 * "/a/b.wsdl?wsdl" gives "b.wsdl", while "?x" keeps all its text.
	 */
	protected String removePrefixAndFilter(String path, String prefix) {
		path = removePrefix(path, prefix);
		int idx = path.lastIndexOf("?");
		if (idx > 0) {
			path = path.substring(0, idx);
		}
		return path;
	}  

	protected byte[] getBytes(final String uri, final String filter) throws NotAllowedException, ObjectRepoException {				
		// Get filter for this element 
		final String szFilter = NameUtils.getFilter(uri, filter);
		// Returns null when the derived filter or the uri is null or empty, before the repository
		// is touched.
		if (szFilter == null || szFilter.length() == 0 || uri == null || uri.length() == 0) return null;

		// Find if the factory exist
		if (repoAgent.getObjectProvider().getFactory(BinaryObject.class, szFilter) == null) {
			// Runs only when no BinaryObject factory exists yet for this filter, so the first
			// request with a new filter registers one before the object is fetched.
			repoAgent.getObjectProvider().registerFactory(szFilter, BinaryObject.class.getName(), new BinaryObjectFactory(), false);
		}
		
		BinaryObject binObject = (BinaryObject) repoAgent.getObjectProvider().getObject(repoAgent.getRepoURI(uri), BinaryObject.class /*class*/, false /*preLoad*/);
		if (binObject != null) {
			return (binObject.getData());
		} else {
			return null;
		}
	}	
	
	protected HttpConnection httpConnection;
}
