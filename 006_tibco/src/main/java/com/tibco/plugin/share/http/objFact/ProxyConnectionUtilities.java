/*
 * Fetches a ProxyConnection by repository name, with or without global variable substitution; both
 * public methods delegate to one lookup. The lookup rejects blank names and registers
 * ProxyConnectionFactory under the "httpProxy" extension if none is registered. It then fetches
 * the object through the agent's repository URI and substitutes variables for the agent's project
 * when asked.
 */
package com.tibco.plugin.share.http.objFact;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;

/**
 * Common HttpProxy Utilities
 * 

 * 
 */
public class ProxyConnectionUtilities implements ProxyConnectionConstants {

	public static ProxyConnection fetchProxyConnection(RepoAgent agent, String name)
	throws ObjectRepoException {
	  return (fetchProxyConnectionByName(agent, name, true)); 
	}

	public static ProxyConnection fetchProxyConnectionNoSubstitute(RepoAgent agent, String name) 
	throws ObjectRepoException {
	  return (fetchProxyConnectionByName(agent, name, false));
	}


	/**
     * 
     * @param agent
     * @param name
     * @param resolveGV
     * @return
     * @throws ObjectRepoException
     */
    private static ProxyConnection fetchProxyConnectionByName(RepoAgent agent,
            String name, boolean resolveGV) 
            throws ObjectRepoException {

		ProxyConnection http = null;

		// Null, blank, or a lone "/" after trimming means nothing to fetch; for example, "  "
		// returns null.
		if ( ( name == null ) || name.trim().equals("") || name.trim().equals( "/" ))
		{
			// Nothing to fetch
			return( null );
		}
		
		// A null agent only prints a message, so null is returned.
		if ( agent == null )
		{
			System.out.println( "Trying to fetch a data using a -null- RepoAgent" );
		}
		else
		{
			ObjectProvider objProvider = agent.getObjectProvider();
			
			// Ensures the provider has a factory for this type before getObject; an existing
			// registration is reused.
			if ( objProvider.getFactory( ProxyConnection.class, HTTP_PROXY_FILE_EXTENSION ) == null )
			{
				objProvider.registerFactory( HTTP_PROXY_FILE_EXTENSION, ProxyConnection.class.getName(), new ProxyConnectionFactory(), false );
			}
			
			http = (ProxyConnection)objProvider.getObject(agent.getRepoURI(name), ProxyConnection.class, false );			
			String projectId = objProvider.getProjectId(agent.getVFileFactory());
			
			if(resolveGV) {
				http.substituteGVars(objProvider, projectId);
			}
		}
		return( http );
	}
}
