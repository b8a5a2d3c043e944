// Stand-in for the host engine's API: the engine's plug-in properties; here the JVM's system properties.
package com.tibco.pe.plugin;

public class PluginProperties {
    public static String getProperty(String name) {
        return System.getProperty(name);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String v = System.getProperty(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }
}
