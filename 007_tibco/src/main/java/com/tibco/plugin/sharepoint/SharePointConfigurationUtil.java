package com.tibco.plugin.sharepoint;

/**
 * Settings of the plug-in's configuration file that the JMS connections use.
 */
public class SharePointConfigurationUtil {

	private static final String PropName_JMSVendor = "com.tibco.plugin.SharePoint.jms.ssl.vendor";

	/** The SSL vendor of the JMS client; none: the client's default. */
	public static String getJMSVendor() {
		// The property is looked up on every call; nothing is cached here.
		return PluginConfiguration.getObject().getProperty(PropName_JMSVendor);
	}
}
