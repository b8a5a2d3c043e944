/*
 * Loads three property sets from the bundle's config folder once, in the static block, and builds
 * one JDT CodeFormatter per set on first request, returning that same instance afterwards. A
 * bundleentry URL is resolved to a local file before reading; other URLs are kept as their string
 * form, which readConfig then opens as a file name. Any failure while locating or reading a set is
 * swallowed, leaving its options null, and that null is what ToolFactory then receives.
 */
package com.tibco.plugin.edk.framework.operation;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;

/**
 * the purpose of this factory is to provide generation formatter without
 * create them everywhere.
 * 
 * 
 */
public final class FormatterFactory {
	/**
	 * Read from TIBCO-CleanUp.properties; also handed out by getCleanupOptions.
	 */
	private static Map cleanupOptions;

	/**
	 * Read from TIBCO-Formatter.properties.
	 */
	private static Map formatOptions;

	/**
	 * Read from TIBCO-GenModel-Cleanup.properties.
	 */
	private static Map modelCleanupOptions;

	private static CodeFormatter cleanupFormatter;

	private static CodeFormatter modelCleanupFormatter;

	private static CodeFormatter defaultTibcoFormatter;
	static {
		try {
			 URL cleanSettingUrl = new URL(Platform.getBundle(EDKFrameworkPlugin.PLUGIN_ID).getEntry("/config/"), "TIBCO-CleanUp.properties");
	            String cleanupSettingLocation = null;
	            // Bundle entries are not plain file paths, so they are resolved and converted to a
	            // file URL whose path FileInputStream can open.
	            if (cleanSettingUrl.getProtocol().equalsIgnoreCase("bundleentry"))
	            {
	                cleanSettingUrl = FileLocator.resolve(cleanSettingUrl);
	                cleanSettingUrl = FileLocator.toFileURL(cleanSettingUrl);
	                cleanupSettingLocation = cleanSettingUrl.getFile();
	            } else {
	                cleanupSettingLocation = cleanSettingUrl.toString();
	            }
			cleanupOptions = readConfig(cleanupSettingLocation);			
		} catch (Exception e) {
		}
		// Each set has its own try, so a failure on one file does not stop the later ones from
		// loading.
		try {
			 URL cleanSettingUrl = new URL(Platform.getBundle(EDKFrameworkPlugin.PLUGIN_ID).getEntry("/config/"), "TIBCO-GenModel-Cleanup.properties");
		            String cleanupSettingLocation = null;
		            if (cleanSettingUrl.getProtocol().equalsIgnoreCase("bundleentry"))
		            {
		                cleanSettingUrl = FileLocator.resolve(cleanSettingUrl);
		                cleanSettingUrl = FileLocator.toFileURL(cleanSettingUrl);
		                cleanupSettingLocation = cleanSettingUrl.getFile();
		            } else {
		                cleanupSettingLocation = cleanSettingUrl.toString();
		            }
			modelCleanupOptions = readConfig(cleanupSettingLocation);
		} catch (Exception e) {
		}
		try {
			 URL formatSettingUrl = new URL(Platform.getBundle(EDKFrameworkPlugin.PLUGIN_ID).getEntry("/config/"), "TIBCO-Formatter.properties");
	            String formatSettingLocation = null;
	            if (formatSettingUrl.getProtocol().equalsIgnoreCase("bundleentry"))
	            {
	                formatSettingUrl = FileLocator.resolve(formatSettingUrl);
	                formatSettingUrl = FileLocator.toFileURL(formatSettingUrl);
	                formatSettingLocation = formatSettingUrl.getFile();
	            } else {
	                formatSettingLocation = formatSettingUrl.toString();
	            }
			formatOptions = readConfig(formatSettingLocation);
				
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null on any IOException, including a missing file; the stream is closed in every
	 * case and errors from closing are ignored.
	 */
	private static Properties readConfig(String filename) {
		BufferedInputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(new File(
					filename)));
			Properties formatterOptions = new Properties();
			formatterOptions.load(stream);
			return formatterOptions;
		} catch (IOException e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static CodeFormatter CreateTibcoModelCleanupFormatter() {
		// Built on the first call and reused; the check is not synchronized, so concurrent first
		// calls may each build one.
		if (modelCleanupFormatter == null) {
			modelCleanupFormatter = ToolFactory
					.createCodeFormatter(modelCleanupOptions);
		}
		return modelCleanupFormatter;
	}

	public static CodeFormatter CreateTibcoCleanupFormatter() {
		if (cleanupFormatter == null) {
			cleanupFormatter = ToolFactory.createCodeFormatter(cleanupOptions);
		}
		return cleanupFormatter;
	}

	public static CodeFormatter CreateTibcoDefaultFormatter() {
		if (defaultTibcoFormatter == null) {
			defaultTibcoFormatter = ToolFactory.createCodeFormatter(formatOptions);
		}
		return defaultTibcoFormatter;
	}
	/**
	 * to get TIBCO clean-up options.
	 */
	public static Map getCleanupOptions() {
		// Returns the shared map itself, or null if the clean-up file could not be read.
		return cleanupOptions;
	}
}
