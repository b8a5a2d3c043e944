// Stand-in for the host engine's API: what the engine gives a shared-resource factory about the resource it builds.
package com.tibco.bw.sharedresource.runtime.configuration;

import com.tibco.bw.runtime.ActivityLogger;

import java.util.Map;

public interface SharedResourceContext {

	/**
	 * The resource's configuration: its attributes by name, plus ".name" (the resource's name)
	 * and the engine's own entries (".bundle.id").
	 */
	Map<String, Object> getSharedResourceConfiguration();

	String getSharedResourceName();

	ActivityLogger getSharedResourceLogger();

	/**
	 * The password as given when it carries no obfuscation prefix; an obfuscated one fails (the
	 * engine's decoding is not here).
	 */
	String getDecryptedPasswordValue(String value);

	/**
	 * The resource object the factory created for this context, or null before create.
	 */
	Object getSharedResourceInstance();
}
