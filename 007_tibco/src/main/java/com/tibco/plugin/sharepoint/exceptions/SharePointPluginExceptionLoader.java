/*
 * Lazily creates one shared loader that, on construction, runs the superclass schema loading, then
 * loads the plugin fault schema from a classpath resource and looks up its two fault element
 * declarations. The exception classes call getInstance and read the element they report as their
 * type, so the schema is loaded on the first such request and reused afterwards.
 */
package com.tibco.plugin.sharepoint.exceptions;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

/**
 * This class is used to provide the schema of plugin fault.
 */
public class SharePointPluginExceptionLoader extends PluginExceptionLoader {

	private static SharePointPluginExceptionLoader INSTANCE;
	
	private final static String xsd_url = "com/tibco/plugin/sharepoint/exceptions/SharePointPluginExceptions.xsd";
	private final static String xsd_ns_Frag = "SharePointPluginException";
	private final static String Name_PluginException = "SharePointPluginException";
	private final static String Name_RemoteException = "SharePointRemoteException";
	private SmSchema schema;
	private SmElement SharePointPluginException;
	private SmElement SharePointRemoteException;

	private SharePointPluginExceptionLoader() {
		loadPluginExceptionSchema();
	}

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static SharePointPluginExceptionLoader getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SharePointPluginExceptionLoader();
		}
		return INSTANCE;
	}

	protected void loadPluginExceptionSchema() {
		super.loadPluginExceptionSchema();
		schema = loadSchema(xsd_url, xsd_ns_Frag);
		// component type 1 is an element declaration
		SharePointPluginException = (SmElement)schema.getComponent(1, Name_PluginException);
		SharePointRemoteException = (SmElement)schema.getComponent(1, Name_RemoteException);
	}

	public SmElement getSharePointPluginException() {
		return SharePointPluginException;
	}

	public SmElement getSharePointRemoteException() {
		return SharePointRemoteException;
	}

}
