/*
 * Holds the localized message keys that the REST invoke request and response filters pass to
 * ActivityLogger, grouped under one resource bundle name and set up once in a static initializer.
 */
package com.tibco.bw.palette.restjson.invoke;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class InvokeMessageBundle extends MessageBundle {

    public static final String BUNDLE_NAME = "com.tibco.bw.palette.restjson.invoke.Resources";
    public static BundleMessage TRACE_FORMAT1;
    public static BundleMessage DEBUG_FORMAT1;
    public static BundleMessage ERROR_FORMAT1;
    public static BundleMessage CLIENT_INTERCEPTOR_TRACE;
    public static BundleMessage CLIENT_INTERCEPTOR_ERROR;
    public static BundleMessage CLIENT_REQUEST_INTERRUPTED_ERROR;
    public static BundleMessage CLIENT_RESPONSE_INTERRUPTED_ERROR;
	static {
        // Runs once when the class loads; the public message fields are not assigned anywhere else
        // in this code.
        MessageBundle.initializeMessages(InvokeMessageBundle.class);
	}
}
