// Stand-in for the host engine's API: a SOAP 1.2 fault code: its value and its subcode.
package com.tibco.xml.soap.api;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SoapFaultCode {
    ExpandedName getValue();

    SoapFaultCode getSubcode();
}
