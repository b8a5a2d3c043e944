// Stand-in for the host engine's API: a fault of the receiver (SOAP 1.1 Server, 1.2 Receiver).
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class ReceiverFaultException extends SoapFaultException {
    public ReceiverFaultException(String reason, String actor, XmlCursor detail) {
        super(new SoapFault(ExpandedName.makeName(SOAP11, "Server"), reason, actor, detail));
    }

    public ReceiverFaultException(SoapFault fault) {
        super(fault);
    }
}
