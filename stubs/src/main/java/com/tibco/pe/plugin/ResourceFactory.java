// Stand-in for the host engine's API: makes the runtime object of a shared resource.
package com.tibco.pe.plugin;

import com.tibco.xml.datamodel.XiNode;

import java.util.Properties;

public interface ResourceFactory {
    Object createResourceManagerInstance(XiNode config, Properties properties) throws Exception;

    void releaseResourceManagerInstance(Object resource) throws Exception;
}
