// Stand-in for the host engine's API: a fault a process sends back, its detail written in full or (long form off) as given.
package com.tibco.spin.soap.domModels;

import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class BWGenericFaultException extends SoapFaultException {
    private final boolean longForm;

    public BWGenericFaultException(SoapFault fault, boolean longForm) {
        super(fault);
        this.longForm = longForm;
    }

    public boolean isLongForm() {
        return longForm;
    }
}
