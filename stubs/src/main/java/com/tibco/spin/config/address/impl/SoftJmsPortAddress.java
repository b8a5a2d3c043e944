// Stand-in for the host engine's API: a JMS port address set by configuration: destination, connection factory, credentials and JNDI environment.
package com.tibco.spin.config.address.impl;

import java.util.Map;

import com.tibco.spin.config.address.JmsAddressType;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.JndiContext;

public class SoftJmsPortAddress implements JmsPortAddress {
    private JmsAddressType targetAddress;
    private String connectionFactory;
    private String selector;
    private JndiContext jndiContext;

    public SoftJmsPortAddress(String destination, boolean queue, String connectionFactory, String selector, String user,
            String password, String namingUrl, String initialContextFactory, Map namingEntries) {
        this.targetAddress = new SoftJmsAddressType(destination, queue);
        this.connectionFactory = connectionFactory;
        this.selector = selector;
        SoftJndiContext jndi = new SoftJndiContext(namingEntries);
        if (namingUrl != null) {
            jndi.setProperty("java.naming.provider.url", namingUrl);
        }
        if (initialContextFactory != null) {
            jndi.setProperty("java.naming.factory.initial", initialContextFactory);
        }
        if (user != null) {
            jndi.setProperty("java.naming.security.principal", user);
        }
        if (password != null) {
            jndi.setProperty("java.naming.security.credentials", password);
        }
        this.jndiContext = jndi;
    }

    public SoftJmsPortAddress(JmsPortAddress other) {
        this.targetAddress = other.getTargetAddress();
        this.connectionFactory = other.getConnectionFactory();
        this.jndiContext = other.getJndiContext();
    }

    public JmsAddressType getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(JmsAddressType targetAddress) {
        this.targetAddress = targetAddress;
    }

    public String getConnectionFactory() {
        return connectionFactory;
    }

    public String getSelector() {
        return selector;
    }

    public String getDestinationName() {
        return targetAddress == null ? null : targetAddress.getValue();
    }

    public String getDestinationType() {
        return targetAddress == null || targetAddress.isQueue() ? "queue" : "topic";
    }

    public JndiContext getJndiContext() {
        return jndiContext;
    }

    public void setJndiContext(JndiContext jndiContext) {
        this.jndiContext = jndiContext;
    }
}
