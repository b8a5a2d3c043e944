// Stand-in for the host engine's API: told when a SOAP service is added to or removed from an engine configuration.
package com.tibco.spin.config.impl;

import com.tibco.spin.config.ISoapServiceConfig;

public interface IServiceRegistryChangeListener {
    void newService(ISoapServiceConfig service);

    void deleteService(ISoapServiceConfig service);
}
