// Stand-in for the host engine's API: a JNDI environment set by configuration: its properties by name.
package com.tibco.spin.config.address.impl;

import java.util.Hashtable;
import java.util.Map;

import com.tibco.spin.config.address.JndiContext;

public class SoftJndiContext implements JndiContext {
    private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

    /** A copy of another environment (none: empty). */
    public SoftJndiContext(JndiContext other) {
        if (other != null) {
            properties.putAll(other.getAll());
        }
    }

    public SoftJndiContext(Map entries) {
        if (entries != null) {
            for (Object e : entries.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                if (entry.getValue() != null) {
                    properties.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }
    }

    public SoftJndiContext(String user, String password, String providerUrl, String initialContextFactory) {
        setProperty("java.naming.security.principal", user);
        setProperty("java.naming.security.credentials", password);
        setProperty("java.naming.provider.url", providerUrl);
        setProperty("java.naming.factory.initial", initialContextFactory);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** A null value removes the property. */
    public void setProperty(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public Hashtable getAll() {
        return new Hashtable<String, Object>(properties);
    }
}
