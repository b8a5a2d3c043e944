/*
 * Loads localized strings into public static fields through NLS when the class loads, and also
 * exposes the same bundle as a standard ResourceBundle.
 */
package com.tibco.bw.palette.gson.model.utils;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.tibco.bw.palette.gson.model.utils.messages";; //$NON-NLS-1$

    /**
     * NLS fills this from the key with the same name in the messages bundle.
     */
    public static String JAVATOJSON_JAVACLASSRESOURCE;
 
    public static String PALETTE_PARAMETER_VALUE_INVALID;
    
	static {
        // initialize resource bundles
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    public static ResourceBundle getBundle()
    {
    	return ResourceBundle.getBundle(BUNDLE_NAME);
    }
  
}
