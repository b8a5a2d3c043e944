// Stand-in for the host engine's API: a resource an engine thread holds until it releases it.
package com.tibco.pe.plugin;

public interface ThreadResource {
    void release() throws Exception;
}
