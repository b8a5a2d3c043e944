// Stand-in for the host engine's API: a fault of the sender (SOAP 1.1 Client, 1.2 Sender).
package com.tibco.xml.soap.impl.fault;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultException;

public class SenderFaultException extends SoapFaultException {
    public SenderFaultException(String reason, XmlCursor detail) {
        super(new SoapFault(ExpandedName.makeName(SOAP11, "Client"), reason, null, detail));
    }

    /** version: the envelope's namespace, which names the code (Client or Sender). */
    public SenderFaultException(String version, String reason, XmlCursor detail) {
        super(new SoapFault(SOAP12.equals(version) ? ExpandedName.makeName(SOAP12, "Sender") : ExpandedName.makeName(SOAP11, "Client"), reason, null, detail));
    }
}
