package com.tibco.plugin;

/**
 * This class will expose an instance of the pluginException.xsd engine so that 
 * references to the schema can be made and the exceptions to be validated as per
 * the predefined structure laid down in the schema file.
 * 
 * The schema file should be introduced into the jar to load into this engine.
 * 
 *
 */
public class PluginExceptionLoader extends ExceptionClassLoader {
	
	/**
	 * Separate from the base class's instance field, so this getter and the base getter can each
	 * build their own loader.
	 */
	private static PluginExceptionLoader instance;
	
	public static  PluginExceptionLoader getPluginExceptionLoaderInstance() {
		synchronized (ExceptionClassLoader.class) {
			if(instance == null) {
				PluginExceptionLoader loader = new PluginExceptionLoader();
				// Reloads the schema and overwrites the static elements shared with the base loader.
				loader.loadPluginExceptionSchema();
				instance = loader;
			}
			return instance;
		}
	}

	protected PluginExceptionLoader() {
		super();
	}
}
