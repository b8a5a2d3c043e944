/*
 * Fixed names, titles, labels, an icon path and a qualified name that identify and present the
 * Oozie Connection shared resource in the editor and in its creation page.
 */
package com.tibco.bw.sharedresource.oozie.model.helper;

import javax.xml.namespace.QName;

public class OozieConstants {
	/** The image of the shared resource. */
	public static final String			IMAGE_PATH 								= "icons/obj48/oozie_48x48.png"; //$NON-NLS-1$
	
	public final static String			OOZIECONNECTION_SHARED_RESOURCE_NAME	        = "OozieConnection";
	/**
	 * The namespace and prefix equal eNS_URI and eNS_PREFIX in OoziePackage, and the local part is
	 * the shared resource name, so changing one side alone breaks the match.
	 */
	public final static QName			OOZIECONNECTION_QNAME							= new QName("http://ns.tibco.com/bw/sharedresource/oozie",
			OOZIECONNECTION_SHARED_RESOURCE_NAME, "oozie");
	public final static String			OOZIECONNECTION_FILE_NAME_EXTENSION			    = "oozieconnectionResource";
	public final static String			OOZIECONNECTION_FILE_NAME_DEFAULT				= "OozieConnectionResource";
	public final static String			OOZIECONNECTION_PAGE_TITLE						= "oozieconnection";
	public final static String			OOZIECONNECTION_PAGE_DESCRIPTION				= "Creates a new Oozie Connection shared resource";
	public final static String			OOZIECONNECTION_LABEL 							= "Oozie Connection";
	public final static String			OOZIECONNECTION_PAGE_HEADER						= "Oozie Connection Editor";
	public final static String			OOZIECONNECTION_MAIN							= "oozieconnection.main";
	
	public final static String			OOZIECONNECTION_CONFIGURATION_LABEL             = "Oozie Connection Configuration";
	
	
}
