/*
 * Finds the SSL client resource name among the identity references in a shared resource
 * configuration.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import java.util.ArrayList;
import java.util.Map;

public class Utils {
    private static final String SSL_CLIENT_TYPE_KEY = "{http://xsd.tns.tibco.com/bw/sharedresource/trinity/models/sslclient}SSLClientConfiguration";
    /**
     * Scans .identityReferences, a list of arrays that hold a type key at index 0 and a name at
     * index 1. The first entry with the SSL client type decides the result: its name, or null if
     * the name is empty. A missing list or no matching entry also gives null.
     */
    public static String getSSLClientName(Map<String, ?> properties) {
        ArrayList<String[]> identityRef = (ArrayList<String[]>)properties.get(".identityReferences");
        if (identityRef != null) {
            for (String[] identities : identityRef) {
                if (identities[0].equals(SSL_CLIENT_TYPE_KEY)) {
                    //index 1 is name of the SSL Client resource
                    if (!identities[1].equals("")) {
                        return identities[1];
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
