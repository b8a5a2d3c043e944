/*
 * Looks up settings from a properties file, read lazily on the first lookup and kept in a static
 * table; once a load fails, every later lookup returns null without reading the file again.
 */
package com.tibco.plugin.rest.swagger.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServerConfig {
	public static final String DEFAULT_INDEX_PATH = "swagger.ui";
	public static final String DEFAULT_API_URL = "http://localhost:8000/api-docs";
	public static final String CONFIG_FILE_NAME = "winstone.properties";
	private static final Properties configProp = new Properties();
	private static boolean loadFailed = false;
	
	public static String getProperty(String key){
		if(loadFailed)
			return null;
		
		// An empty table is taken to mean nothing has been loaded yet.
		if(configProp.size() == 0)
			loadConfigProp();
		return configProp.getProperty(key);
	}

	private static void loadConfigProp() {
		InputStream inStream = null;
		try {
			// The relative name resolves against the process's working directory.
			inStream = new FileInputStream(CONFIG_FILE_NAME);
			configProp.load(inStream);
		} catch (Exception ignoredExp) {
		   loadFailed = true;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
