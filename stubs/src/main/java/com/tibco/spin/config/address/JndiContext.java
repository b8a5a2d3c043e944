// Stand-in for the host engine's API: the JNDI environment a SOAP-over-JMS address is looked up in.
package com.tibco.spin.config.address;

import java.util.Hashtable;

public interface JndiContext {
    Object getProperty(String name);

    void setProperty(String name, Object value);

    /** All the properties, as a JNDI environment. */
    Hashtable getAll();
}
