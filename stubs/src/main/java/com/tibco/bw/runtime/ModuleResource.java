// Stand-in for the host engine's API: the files of the application module an activity runs in.
package com.tibco.bw.runtime;

import java.net.URL;

public interface ModuleResource<N> {

	/**
	 * The URL of a module file given by its project-relative path, or null when there is none.
	 */
	URL getResourceURL(String projectRelativePath) throws ResourceAccessException;
}
