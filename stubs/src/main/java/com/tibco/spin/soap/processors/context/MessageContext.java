// Stand-in for the host engine's API: what a SOAP processor is given: the message, which side (service or client) and which way (input or output) it goes.
package com.tibco.spin.soap.processors.context;

import com.tibco.xml.soap.api.SoapMessage;

public class MessageContext {
    private SoapMessage soapMessage;
    private final boolean service;
    private final boolean input;
    private boolean fault;

    public MessageContext(SoapMessage soapMessage, boolean service, boolean input) {
        this.soapMessage = soapMessage;
        this.service = service;
        this.input = input;
    }

    public SoapMessage getSoapMessage() {
        return soapMessage;
    }

    public void setSoapMessage(SoapMessage soapMessage) {
        this.soapMessage = soapMessage;
    }

    /** On the service's side (else the client's). */
    public boolean isService() {
        return service;
    }

    /** The operation's input message (a client's request, as the service gets it), else its output (the reply). */
    public boolean isInput() {
        return input;
    }

    private OperationContext operation;
    private com.tibco.spin.soap.processors.dispatchers.DispatchContext serviceContext;

    /** The values the processors keep for the operation's exchange (its request and its reply). */
    public OperationContext getImplementationContext() {
        return operation;
    }

    public void setImplementationContext(OperationContext operation) {
        this.operation = operation;
    }

    /** The service (its configuration) the message is for. */
    public com.tibco.spin.soap.processors.dispatchers.DispatchContext getServiceContext() {
        return serviceContext;
    }

    public void setServiceContext(com.tibco.spin.soap.processors.dispatchers.DispatchContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    public boolean isFault() {
        return fault;
    }

    public void setFault(boolean fault) {
        this.fault = fault;
    }
}
