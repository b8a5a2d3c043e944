// Stand-in for the host engine's API: builds configuration errors from message codes of the registered bundles.
package com.tibco.pe.plugin;

import com.tibco.share.log.MessageBundleManager;

public class ConfigErrorsHelper {
    /** Registers the message bundle of that name (a properties file on the class path). */
    public static void addResourceBundle(String productId, String bundleName) {
        MessageBundleManager.addResourceBundle(productId, bundleName);
    }

    /** The code's message, without arguments. */
    public static ConfigError createConfigError(String code) {
        return new ConfigError(code, MessageBundleManager.getMessage(code, new Object[0]));
    }

    /** The code's message with the value as its argument. */
    public static ConfigError createConfigError(String code, String value) {
        return new ConfigError(code, MessageBundleManager.getMessage(code, new Object[] {value}));
    }
}
