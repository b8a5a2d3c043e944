// Stand-in for the host engine's API: a resource a process holds until it releases it.
package com.tibco.pe.plugin;

public interface ProcessResource {
    void release() throws Exception;
}
