// Stand-in for the host engine's API: the engine's properties.
package com.tibco.pe.util;

import java.util.Properties;

public class EngineProperties extends Properties {
    /** The property, else the system property of that name (the engine's properties file is the command line here). */
    public String getProperty(String name) {
        String v = super.getProperty(name);
        return v != null ? v : System.getProperty(name);
    }

    /** The property, or the system property of that name; null when neither is set. */
    public String getString(String name) {
        return getProperty(name, System.getProperty(name));
    }

    /** The property (or the system property of that name) as a boolean; the default when neither is set. */
    public boolean getBoolean(String name, boolean defaultValue) {
        String v = getProperty(name, System.getProperty(name));
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }
}
