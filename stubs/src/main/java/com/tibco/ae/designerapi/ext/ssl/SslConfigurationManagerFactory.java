// Stand-in for the host's designer API: the SSL configuration managers, one per id.
package com.tibco.ae.designerapi.ext.ssl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SslConfigurationManagerFactory {
    private static final Map<String, SslConfigurationManager> MANAGERS = new ConcurrentHashMap<>();

    public static SslConfigurationManager getSslConfigurationManager(String id) {
        return MANAGERS.computeIfAbsent(id, k -> new SslConfigurationManager());
    }
}
