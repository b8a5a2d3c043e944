/*
 * Localized labels for the Oozie connection fields. Loading the class runs the Eclipse NLS loader,
 * which sets each public static String field from the bundle entry whose key equals the field
 * name, so renaming a field means renaming its key too.
 */
package com.tibco.bw.sharedresource.oozie.model.helper;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.oozie.model.helper.messages"; //$NON-NLS-1$
	
	public static String OOZIECONNECTION_OOZIE_SERVER_URL;
	public static String OOZIECONNECTION_SSL;
	public static String OOZIECONNECTION_SSL_CLIENT_PROVIDER;
	public static String OOZIECONNECTION_ENABLE_KERBEROS;
	public static String OOZIECONNECTION_KERBEROS_METHOD;
	public static String OOZIECONNECTION_KERBEROS_PRINCIPAL;
	public static String OOZIECONNECTION_KERBEROS_KEYTAB;
	public static String OOZIECONNECTION_LOGINMODULE_FILE;
	public static String OOZIECONNECTION_KERBEROS_PASSWORD;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

    /**
     * Returns the same bundle by name, for lookups by key string instead of through the fields.
     */
    public static ResourceBundle getBundle() {
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
    
}
