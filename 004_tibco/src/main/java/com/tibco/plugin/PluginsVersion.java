/*
 * Builds a one-line product identity from fixed version and build constants together with company,
 * component and label strings. The static initializer runs when the class loads and replaces those
 * four mutable strings with values from a resource bundle, so the getters and main print the
 * bundle's text whenever it loads.
 */
package com.tibco.plugin;

import java.util.ResourceBundle;

public final class PluginsVersion
{
	public static final String version = "5.13.0";
	public static final String build = "V24";
	public static final String buildDate = "2015-8-11";
	private static String company = "TIBCO Software Inc.";
	private static String component = "TIBCO ActiveMatrix BusinessWorks Plugins";
	private static String versionLabel = "version";
	private static String buildLabel = "build";
	private static final String resourceBundleName = "com.tibco.plugin.resources";

	public static String getVersion()
	{
		// Produces "<versionLabel> <version>, <buildLabel> <build>, <buildDate>", using whichever
		// labels the static initializer left in place.
		return versionLabel + " " + version + ", " + buildLabel + " " + build + ", " + buildDate;
	}

	public static String getCompany()
	{
		return company;
	}

	public static String getComponent()
	{
		return component;
	}

	public static void main(String[] args)
	{
		System.out.println(getCompany() + " " + getComponent() + " " + getVersion());
	}

	static
	{
		try
		{
			// Any failure, such as a missing bundle or key, is swallowed and the defaults stay.
			// The four lookups run in order, so a missing key stops the ones after it: earlier
			// fields are replaced and later ones keep their defaults.
			ResourceBundle rb = ResourceBundle.getBundle("com.tibco.plugin.resources");
			component = rb.getString("plugins.resources.component.name");
			company = rb.getString("plugins.resources.company.name");
			buildLabel = rb.getString("plugins.resources.build.name");
			versionLabel = rb.getString("plugins.resources.version.name");
		}
		catch (Exception e)
		{
		}
	}
}
