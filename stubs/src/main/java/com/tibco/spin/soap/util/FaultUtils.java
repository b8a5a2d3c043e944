// Stand-in for the host engine's API: builds SOAP 1.2 faults.
package com.tibco.spin.soap.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapFault;

public class FaultUtils {
    public static SoapFault getSOAP12Fault(ExpandedName code, String reason, String role, XmlCursor detail) {
        SoapFault fault = new SoapFault(code, reason, role, detail);
        fault.setSoap12(true);
        return fault;
    }
}
