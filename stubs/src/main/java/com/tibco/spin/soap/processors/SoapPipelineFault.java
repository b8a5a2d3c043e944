// Stand-in for the host engine's API: a SOAP processor's failure that answers with the SOAP fault it holds.
package com.tibco.spin.soap.processors;

import com.tibco.xml.soap.api.SoapFault;

public class SoapPipelineFault extends SoapProcessingException {
    private final SoapFault fault;

    public SoapPipelineFault(SoapFault fault) {
        super(fault == null ? null : fault.getFaultString());
        this.fault = fault;
    }

    public SoapFault getFault() {
        return fault;
    }
}
