// Stand-in for the host engine's API: builds lists of configuration errors.
package com.tibco.pe.plugin;

import com.tibco.share.log.MessageBundleManager;

import java.util.ArrayList;
import java.util.List;

public class ConfigErrorsHelperBW {
    public static void addResourceBundle(String productId, String bundleName, String locale) {
        MessageBundleManager.addResourceBundle(productId, bundleName, locale);
    }

    public static void addResourceBundle(String productId, String bundleName) {
        MessageBundleManager.addResourceBundle(productId, bundleName);
    }

    /** severity is the host's level number; the message's code leads. */
    public static ConfigError createConfigError(int severity, TraceMessageBW message, String detail) {
        return new ConfigError(message.getCode(), detail == null ? message.getMessage() : message.getMessage() + ": " + detail);
    }

    public static List initErrorList(ConfigError[] errors) {
        List list = new ArrayList();
        if (errors != null) {
            for (ConfigError e : errors) {
                list.add(e);
            }
        }
        return list;
    }

    public static ConfigError createConfigError(String code) {
        return new ConfigError(code, MessageBundleManager.getMessage(code, new Object[0]));
    }

    public static ConfigError createConfigError(String code, Object[] values) {
        return new ConfigError(code, MessageBundleManager.getMessage(code, values));
    }

    public static ConfigError createConfigError(String code, String value) {
        return new ConfigError(code, MessageBundleManager.isValidMessage(code)
                ? MessageBundleManager.getMessage(code, new Object[] {value}) : code + " " + value);
    }

    public static ConfigError createConfigError(String code, String value1, String value2) {
        return createConfigError(code, new Object[] {value1, value2});
    }

    public static ConfigError createConfigError(String code, String value1, String value2, String value3) {
        return createConfigError(code, new Object[] {value1, value2, value3});
    }

    /** Adds the designer texts (display names) of a resource type: the properties bundle of that name. */
    public static void addPropertiesBundle(String resourceType, String bundleName) {
        com.tibco.util.ResourceManager.manager.addResource(java.util.ResourceBundle.getBundle(bundleName));
    }

    public static ConfigError[] toConfigErrorArray(List errors) {
        return (ConfigError[]) errors.toArray(new ConfigError[0]);
    }
}
