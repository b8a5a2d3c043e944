// Stand-in for the host engine's API: the engine's XA transaction manager, as plug-ins register their resources with it.
package com.tibco.pe.plugin.transaction;

public interface BWTransactionManager {
    void registerResource(BWXARegistration registration) throws Exception;
}
