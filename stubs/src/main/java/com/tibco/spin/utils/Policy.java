// Stand-in for the host engine's API: the engine's policy switches, here system properties set to "true".
package com.tibco.spin.utils;

public class Policy {
    public static boolean isSet(String policy) {
        return Boolean.getBoolean(policy);
    }
}
