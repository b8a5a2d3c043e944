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

    /** Coming in (else going out). */
    public boolean isInput() {
        return input;
    }

    public boolean isFault() {
        return fault;
    }

    public void setFault(boolean fault) {
        this.fault = fault;
    }
}
