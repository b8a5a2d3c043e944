// Stand-in for the host engine's API: a fault message a service sent back, as the client receives it.
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;

public class IncomingFaultException extends SoapFaultException {
    private final SoapMessage faultMessage;

    public IncomingFaultException(SoapFault fault, SoapMessage faultMessage) {
        super(fault);
        this.faultMessage = faultMessage;
    }

    /** A fault message received whose fault is not read out. */
    public IncomingFaultException(SoapMessage faultMessage) {
        this(null, faultMessage);
    }

    /** The message the fault came in. */
    public SoapMessage getParentMessage() {
        return faultMessage;
    }

    public SoapMessage getFaultMessage() {
        return faultMessage;
    }
}
