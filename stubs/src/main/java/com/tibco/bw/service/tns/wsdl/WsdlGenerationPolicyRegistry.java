// Stand-in for the host engine's API: the WSDL generation policy registered for each service.
package com.tibco.bw.service.tns.wsdl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsdlGenerationPolicyRegistry {
    public static final Object DEFAULT_POLICY = "default";

    private static final Map<String, Object> policies = new ConcurrentHashMap<String, Object>();

    public static void register(String serviceUri, Object policy) {
        policies.put(serviceUri, policy);
    }

    public static void unregister(String serviceUri) {
        if (serviceUri != null) {
            policies.remove(serviceUri);
        }
    }

    /** The policy registered for that service; null when none is. */
    public static Object getPolicy(String serviceUri) {
        return policies.get(serviceUri);
    }
}
