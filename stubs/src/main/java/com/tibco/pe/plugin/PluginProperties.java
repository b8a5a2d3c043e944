// Stand-in for the host engine's API: the engine's plug-in properties; here the JVM's system properties.
package com.tibco.pe.plugin;

public class PluginProperties {
    public static String getProperty(String name) {
        return System.getProperty(name);
    }

    public static String getString(String name) {
        return System.getProperty(name);
    }

    public static String getString(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    /** The property as a number; the default when it is unset or not a number. */
    public static int getInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(System.getProperty(name, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(String name, int defaultValue) {
        return Long.getLong(name, defaultValue);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String v = System.getProperty(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }
}
