// Stand-in for the host engine's API: the WS-Security policies the engine holds for messages (none here: no policy is loaded).
package com.tibco.spin.soap.security;

public class SecurityPolicyUtils {
    public static boolean hasSecurityPolicies() {
        return false;
    }

    public static boolean isWSSEnabledForMsg(String contextURI, String policyKind) {
        return false;
    }

    public static boolean isWSSEnabledForResponse(String contextURI) {
        return false;
    }
}
