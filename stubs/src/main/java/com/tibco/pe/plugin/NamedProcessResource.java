// Stand-in for the host engine's API: a named resource (e.g. a lock) a process holds.
package com.tibco.pe.plugin;

public interface NamedProcessResource {
    void release() throws Exception;
}
