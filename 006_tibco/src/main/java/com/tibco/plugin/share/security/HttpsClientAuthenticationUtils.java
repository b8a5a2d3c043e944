/*
 * Reports whether HTTPS client authentication is deferred. The first call reads a plug-in boolean
 * property, optionally traces a notice, and caches the answer in a static field so later calls
 * return it directly.
 */
package com.tibco.plugin.share.security;

import com.tibco.pe.plugin.PluginProperties;

import java.io.PrintStream;

public class HttpsClientAuthenticationUtils {
    /**
     * Null until the first call has read the property; afterwards it holds the cached answer, so
     * the property is not read again.
     */
    private static Boolean deferred = null;

    /**
     * Returns whether or not to defer the HTTPS client authentication.
     **/
    public static boolean deferClientAuthentication(PrintStream trace) {

        if (deferred == null) {

            boolean result = readDeferProperty();

            // PE's property "bw.plugin.https.server.deferClientAuthentication."
            if (result) {

                // The notice is printed only when deferral is on and a trace stream was given.
                if (null != trace) {
                    trace.println("The HTTPS Client Authentication is DEFERRED in all the event sources");
                }

            }

            deferred = new Boolean(result);

        }

        return (deferred.booleanValue());

    }

    private static boolean readDeferProperty() {

        // A missing property yields false, so deferral is off unless configured.
        return (PluginProperties.getBoolean("bw.plugin.https.server.deferClientAuthentication", false));

    }

}
