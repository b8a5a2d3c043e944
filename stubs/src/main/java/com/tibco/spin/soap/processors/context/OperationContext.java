// Stand-in for the host engine's API: one operation's exchange through the SOAP pipeline: its name, the message being processed, its values.
package com.tibco.spin.soap.processors.context;

import java.util.HashMap;
import java.util.Map;

public class OperationContext {
    private final String operationName;
    private MessageContext currentMessage;
    private boolean contextSeparationNeeded;
    private String replySubject;
    private final Map values = new HashMap();

    public OperationContext(String operationName) {
        this.operationName = operationName;
    }

    private com.tibco.spin.config.IOperationBindingConfig operationBinding;
    private ServiceContext serviceContext;
    private boolean client;

    /** An operation of a service: its binding, its service's context, whether this side is the client. */
    public OperationContext(com.tibco.spin.config.IOperationBindingConfig operationBinding, ServiceContext serviceContext,
            boolean client, String operationName) {
        this(operationName);
        this.operationBinding = operationBinding;
        this.serviceContext = serviceContext;
        this.client = client;
    }

    public com.tibco.spin.config.IOperationBindingConfig getOperationBinding() {
        return operationBinding;
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

    public boolean isClient() {
        return client;
    }

    public String getOperationName() {
        return operationName;
    }

    public MessageContext getCurrentMessage() {
        return currentMessage;
    }

    public void setCurrentMessage(MessageContext currentMessage) {
        this.currentMessage = currentMessage;
    }

    public boolean isContextSeparationNeeded() {
        return contextSeparationNeeded;
    }

    public void setContextSeparationNeeded(boolean needed) {
        this.contextSeparationNeeded = needed;
    }

    public String getReplySubject() {
        return replySubject;
    }

    public void setReplySubject(String replySubject) {
        this.replySubject = replySubject;
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public long getLongValue(String name) throws InvalidContext {
        Object v = values.get(name);
        if (v == null) {
            throw new InvalidContext("No value " + name);
        }
        return Long.parseLong(v.toString());
    }

    public boolean getBooleanValue(String name) throws InvalidContext {
        Object v = values.get(name);
        if (v == null) {
            throw new InvalidContext("No value " + name);
        }
        return Boolean.parseBoolean(v.toString());
    }
}
