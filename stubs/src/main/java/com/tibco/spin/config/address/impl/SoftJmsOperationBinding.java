// Stand-in for the host engine's API: an operation's JMS binding set by configuration: its message type ("text" unless given).
package com.tibco.spin.config.address.impl;

import com.tibco.spin.config.address.JmsOperationBinding;

public class SoftJmsOperationBinding implements JmsOperationBinding {
    private final String messageType;

    public SoftJmsOperationBinding() {
        this("text");
    }

    public SoftJmsOperationBinding(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }
}
