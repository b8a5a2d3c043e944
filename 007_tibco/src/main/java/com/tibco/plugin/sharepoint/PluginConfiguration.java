/*
 * Provides one lazily created PluginConfiguration that holds plugin settings. Defaults are read
 * from SharePointPlugin.properties on the classpath. A user file at ../../sharepoint/cfg, relative
 * to the directory that holds that resource or its jar, then overrides them key by key.
 * getProperty reads the merged set.
 */
package com.tibco.plugin.sharepoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class PluginConfiguration {

	private static final String DEFAULT_FILE_PATH = "com/tibco/plugin/sharepoint/SharePointPlugin.properties";

	private static PluginConfiguration instance = null;

	/**
	 * The instance is created on the first call, and its constructor loads both files.
	 */
	public static PluginConfiguration getObject() {
		if (instance == null) {
			instance = new PluginConfiguration();
		}
		return instance;
	}

	protected Properties properties = new Properties();

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public String getProperty(String name, String defaultvalue) {
		return properties.getProperty(name, defaultvalue);
	}

	private PluginConfiguration() {
		loadConfiguration();
	}

	private void loadConfiguration() {
		InputStream in = getClass().getClassLoader().getResourceAsStream(DEFAULT_FILE_PATH);
		try {
			// The user file is read only after the defaults load; an IOException from either load
			// is traced, and any properties already loaded are kept.
			properties.load(in);
			loadUserConfiguration();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.errorTrace(MessageCode.COMMON_ERROR_CODE, e.toString());
		}
	}

	private void loadUserConfiguration() throws IOException {
		String path = getUserConfigurationFilePath();
		File file = new File(path);
		// An empty path from getUserConfigurationFilePath also ends up here, because new File("")
		// is not an existing file.
		if (!file.exists() || !file.isFile()) {
			String msg = String.format(
					"User-defined configuration file [%s] doesn't exist,ignore it and use default configuration.",
					path);
			LogUtil.debugTrace(MessageCode.COMMON_DEBUG_CODE, msg);
			return;
		}

		LogUtil.infoTrace(MessageCode.COMMON_INFO_CODE, "Read user configuration file from:" + path);
		InputStream fstream = new FileInputStream(file);

		Properties userProperties = new Properties();
		userProperties.load(fstream);
		// putAll lets user values replace defaults key by key; any key missing from the user file
		// keeps its default.
		properties.putAll(userProperties);

	}

	private String getUserConfigurationFilePath() {
		URL url = getClass().getClassLoader().getResource(DEFAULT_FILE_PATH);
		if (url == null) {
			return "";
		}
		String path = url.getFile();
		// A URL whose path doesn't end with the resource path can't be turned into a base
		// directory, so no user file is looked for.
		if (!path.endsWith(DEFAULT_FILE_PATH)) {
			return "";
		}
		path = path.substring(0, path.length()
				- DEFAULT_FILE_PATH.length());

		// When loaded from a jar, use the directory that contains the jar
		if (path.toLowerCase().contains(".jar!/")) {
			if (path.toLowerCase().startsWith("file:")) {
				path = path.substring("file:".length());
			}
			int index = path.toLowerCase().lastIndexOf(".jar!");
			path = path.substring(0, index);
			path = path.substring(0, path.lastIndexOf("/") + 1);
		}

		try {
			path = path + "../../sharepoint/cfg/SharePointPlugin.properties";
			// getCanonicalPath removes the "../" parts; if it fails, "" is returned and the user
			// file is skipped.
			path = new File(path).getCanonicalPath();
		} catch (IOException e) {
			return "";
		}
		return path;
	}

}
