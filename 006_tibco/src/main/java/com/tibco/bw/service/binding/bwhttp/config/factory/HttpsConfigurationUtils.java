/*
 * Reads HTTPS settings of a named HTTP connection held in the repository. Each method looks the
 * connection up by name through the repo agent and returns one field of it. When no connection is
 * found, the string getters return null and the boolean getters return false. Methods share no
 * state, so reading several settings makes one lookup call per setting.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;

public class HttpsConfigurationUtils
{
	public static String getTrustedCertificatesStoreLocation(RepoAgent repoAgent, String connectionName)
			throws ObjectRepoException {
		HttpConnection connection;
		String trustedCertificatesStoreLocation = null;
		// An ObjectRepoException from the lookup is not caught here and passes to the caller.
		connection = HttpConnectionUtilities.fetchHttpConnection(
				connectionName, repoAgent); 
		if(connection != null)
			trustedCertificatesStoreLocation = connection.getTrustedCertificatesStoreLocation();
		return trustedCertificatesStoreLocation;
	}
	
	public static String getIdentityName(RepoAgent repoAgent, String connectionName)
			throws ObjectRepoException {
		HttpConnection connection;
		String identityName = null;
		connection = HttpConnectionUtilities.fetchHttpConnection(
				connectionName, repoAgent); 
		if(connection != null)
			identityName = connection.getIdentityName();
		return identityName;
	}
	
	public static boolean isStrongCipherSuitesOnly(RepoAgent repoAgent, String connectionName)
			throws ObjectRepoException {
		HttpConnection connection;
		// Stays false when the connection is missing, so an unknown name reads as "strong cipher
		// suites not required".
		boolean strongCipherSuitesOnly = false;
		connection = HttpConnectionUtilities.fetchHttpConnection(
				connectionName, repoAgent); 
		if(connection != null)
			strongCipherSuitesOnly = connection.isStrongCipherSuitesOnly();
		return strongCipherSuitesOnly;
	}
	
	public static boolean requiresClientAuthentication(RepoAgent repoAgent, String connectionName)
			throws ObjectRepoException {
		HttpConnection connection;
		// Stays false when the connection is missing, so an unknown name reads as "no client
		// authentication".
		boolean requiresClientAuthentication = false;
		connection = HttpConnectionUtilities.fetchHttpConnection(
				connectionName, repoAgent); 
		if(connection != null)
			requiresClientAuthentication = connection.requiresClientAuthentication();
		return requiresClientAuthentication;
	}
}
