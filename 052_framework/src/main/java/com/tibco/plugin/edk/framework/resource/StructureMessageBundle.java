package com.tibco.plugin.edk.framework.resource;

import org.eclipse.osgi.util.NLS;

/**
 * Default names and versions of the generated structure (messages.properties beside this class).
 */
public class StructureMessageBundle extends NLS {
	private static final String BUNDLE_NAME = "com.tibco.plugin.edk.framework.resource.messages";

	public static String DEFAULT_PLUGINNAME;
	public static String DEFAULT_FEATURENAME;
	public static String DEFAULT_SRC;
	public static String Defaut_Base_Version;

	static {
		// When the class loads, each public static String field is filled from the bundle key of
		// the same name.
		NLS.initializeMessages(BUNDLE_NAME, StructureMessageBundle.class);
	}

	private StructureMessageBundle() {
	}
}
