// Stand-in for the host engine's API: the base of a SOAP pipeline processor: a message going out of a client or into a service is a request, the other way a response.
package com.tibco.spin.soap.processors;

import com.tibco.spin.soap.processors.context.MessageContext;

public abstract class SoapProcessorBase {
    /** Hands the operation's input message to processRequest, its output to processResponse; false stops the pipeline. */
    public boolean process(MessageContext msg) throws SoapProcessingException {
        return msg.isInput() ? processRequest(msg) : processResponse(msg);
    }

    protected boolean processRequest(MessageContext msg) throws SoapProcessingException {
        return true;
    }

    protected boolean processResponse(MessageContext msg) throws SoapProcessingException {
        return true;
    }
}
