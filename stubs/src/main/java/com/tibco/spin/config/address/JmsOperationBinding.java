// Stand-in for the host engine's API: the JMS binding of an operation: its message type.
package com.tibco.spin.config.address;

public interface JmsOperationBinding {
    String getMessageType();
}
