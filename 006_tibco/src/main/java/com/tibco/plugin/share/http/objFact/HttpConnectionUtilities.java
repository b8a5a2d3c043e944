/*
 * Loads a shared HTTP connection resource from the object repository by name. The two methods that
 * take a name provider read the name from it, and the path overload takes the name directly; all
 * three end in one private lookup that differs only in whether global variables are substituted.
 * The lookup rejects empty names and registers the connection factory under "sharedhttp" if none
 * is registered. It then turns the name into a repository URI, fetches the object, substitutes
 * global variables for the project when asked, and attaches the agent to the result.
 */
package com.tibco.plugin.share.http.objFact;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;

/**
 * Common HttpConnection Utilities
 * 
 *
 */
public class HttpConnectionUtilities implements HttpConnectionConstants {

	/**
	 * Fetches the HttpConnection named by the provider, resolving global variables.
	 * 
	 * @param agent
	 * @param activity
	 * @return
	 * @throws ObjectRepoException
	 */
	public static HttpConnection fetchHttpConnection(RepoAgent agent,
			IHttpConnectionNameProvider activity) throws ObjectRepoException {

		return (fetchHttpConnectionFromProvider(agent, activity, true));
	}

	/**
	 * Fetches the HttpConnection named by the provider without resolving global variables.
	 * 
	 * @param agent
	 * @param activity
	 * @return
	 * @throws ObjectRepoException
	 */
	public static HttpConnection fetchHttpConnectionNoSubstitute(
			RepoAgent agent, IHttpConnectionNameProvider activity)
			throws ObjectRepoException {
		return (fetchHttpConnectionFromProvider(agent, activity, false));
	}

	private static HttpConnection fetchHttpConnectionFromProvider(
			RepoAgent agent, IHttpConnectionNameProvider nameProvider,
			boolean resolveGlobalVariables) throws ObjectRepoException {
		String path = nameProvider.getHttpConnectionName();
		
		return fetchHttpConnectionByName(path, agent, resolveGlobalVariables);
	}
	
	/**
	 * Path overload that always substitutes global variables; it behaves like the name-provider
	 * overload but skips the provider.
	 */
	public static HttpConnection fetchHttpConnection(String path, RepoAgent agent) throws ObjectRepoException {
		return fetchHttpConnectionByName(path, agent, true);
	}



	/**
	 * 
	 * @param name
	 * @param agent
	 * @param resolveGlobalVariables
	 * @return
	 * @throws ObjectRepoException
	 */
	private static HttpConnection fetchHttpConnectionByName(String name,
			RepoAgent agent, boolean resolveGlobalVariables)
			throws ObjectRepoException {
		HttpConnection http = null;

		// Null, blank, or a lone "/" after trimming returns null before the agent is used; for
		// example, " / " trims to "/" and yields null.
		if ((name == null) || name.trim().equals("") || name.trim().equals("/")) {
			// Nothing to fetch
			return (null);
		}

		// With no agent, only a message is printed and the method falls through to return null.
		if (agent == null) {
			System.out.println("Trying to fetch a data using a -null- RepoAgent");
		} else {
			ObjectProvider objProvider = agent.getObjectProvider();

			// Registration happens only when no factory for HttpConnection under "sharedhttp"
			// exists, so repeated fetches reuse the first one registered.
			if (objProvider.getFactory(HttpConnection.class, "sharedhttp") == null) {
				objProvider.registerFactory("sharedhttp", HttpConnection.class
						.getName(), new HttpConnectionFactory(), false);
			}

			http = (HttpConnection) objProvider.getObject(agent.getRepoURI(name),
					HttpConnection.class, false);
			String projectId = objProvider.getProjectId(agent.getVFileFactory());
			// The project id from the agent's file factory picks which project's global variables
			// are applied.
			if (resolveGlobalVariables) {
				http.substituteGVars(objProvider, projectId);
			}
			// Set after substitution, so the returned connection always carries the agent it was
			// fetched with.
			http.setRepoAgent(agent);
		}
		return (http);
	}

}
