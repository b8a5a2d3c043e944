// Stand-in for the host engine's API: the JMS address of a SOAP service's port.
package com.tibco.spin.config.address;

public interface IJmsServiceAddress extends IServiceAddress {
    String getServiceType();

    JmsPortAddress getJmsPortAddress();
}
