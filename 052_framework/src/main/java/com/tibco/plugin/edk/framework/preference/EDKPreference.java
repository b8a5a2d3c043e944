/*
 * A singleton that holds the generation settings and listens for property change events. An event
 * whose property name equals one of the five keys updates the matching field, and any other name
 * is ignored. The three boolean settings start true and the two string settings start null.
 */
package com.tibco.plugin.edk.framework.preference;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * The generation settings shared by every workflow; a property change event sets one of them by
 * its name.
 */
public class EDKPreference implements IPropertyChangeListener {
	public static final String FORMAT_SOURCE_CODE = "Format_Source_Code";
	public static final String CLEANUP_SOURCE_CODE = "Cleanup_Source_Code";
	public static final String REFRESH_WORKSPACE = "Refresh_Workspace";
	public static final String DEFAULT_VERSION = "Default_Version";
	/**
	 * An event must carry exactly this string as its property name to set the package prefix.
	 */
	public static final String DEFAULT_PACKAGE_PREFIX = "Deafult_Package_Prefix";

	public static final EDKPreference INSTANCE = new EDKPreference();

	private boolean formatSourceCode = true;
	private boolean cleanupSourceCode = true;
	private boolean refreshWorkspace = true;
	private String defaultVersion = null;
	private String defaultPackagePrefix = null;

	private EDKPreference() {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getProperty();
		Object value = event.getNewValue();
		if (FORMAT_SOURCE_CODE.equals(name)) {
			// The value is turned to text first, so Boolean and String values both work; anything
			// but a case-insensitive "true", null included, gives false.
			formatSourceCode = Boolean.parseBoolean(String.valueOf(value));
		} else if (CLEANUP_SOURCE_CODE.equals(name)) {
			cleanupSourceCode = Boolean.parseBoolean(String.valueOf(value));
		} else if (REFRESH_WORKSPACE.equals(name)) {
			refreshWorkspace = Boolean.parseBoolean(String.valueOf(value));
		} else if (DEFAULT_VERSION.equals(name)) {
			// A String or null is stored as given; any other value type throws ClassCastException.
			defaultVersion = (String) value;
		} else if (DEFAULT_PACKAGE_PREFIX.equals(name)) {
			defaultPackagePrefix = (String) value;
		}
	}

	public boolean isFormatSourceCode() {
		return formatSourceCode;
	}

	public boolean isCleanupSourceCode() {
		return cleanupSourceCode;
	}

	public boolean isRefreshWorkspace() {
		return refreshWorkspace;
	}

	public String getDefaultVersion() {
		return defaultVersion;
	}

	public String getDefaultPackagePrefix() {
		return defaultPackagePrefix;
	}
}
