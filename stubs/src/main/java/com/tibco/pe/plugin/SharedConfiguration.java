// Stand-in for the host engine's API: the base of a shared resource's configuration.
package com.tibco.pe.plugin;

import com.tibco.xml.schema.SmElement;

public abstract class SharedConfiguration {
    public abstract SmElement getConfigClass();
}
