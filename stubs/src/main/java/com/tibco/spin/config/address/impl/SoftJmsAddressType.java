// Stand-in for the host engine's API: a JMS destination set by configuration.
package com.tibco.spin.config.address.impl;

import com.tibco.spin.config.address.JmsAddressType;

public class SoftJmsAddressType implements JmsAddressType {
    private String value;
    private boolean queue;

    public SoftJmsAddressType(String value, boolean queue) {
        this.value = value;
        this.queue = queue;
    }

    public SoftJmsAddressType(JmsAddressType other) {
        this(other == null ? null : other.getValue(), other == null || other.isQueue());
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isQueue() {
        return queue;
    }
}
