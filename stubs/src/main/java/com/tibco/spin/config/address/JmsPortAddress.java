// Stand-in for the host engine's API: the JMS address of a SOAP-over-JMS port: its target destination, connection factory and JNDI environment.
package com.tibco.spin.config.address;

public interface JmsPortAddress {
    JmsAddressType getTargetAddress();

    /** Where replies go; none by default. */
    default JmsAddressType getResponseAddress() {
        return null;
    }

    String getConnectionFactory();

    String getDestinationName();

    String getDestinationType();

    JndiContext getJndiContext();
}
