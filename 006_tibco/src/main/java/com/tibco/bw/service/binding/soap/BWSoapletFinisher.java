/*
 * Adds ways to end a SOAP exchange: sending a fault, either as a built message or as an exception
 * with headers, and handling an unexpected error.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapletFinisher;

import java.util.List;

public interface BWSoapletFinisher extends SoapletFinisher {
    public void sendFault(SoapMessage faultMessage);

    public void sendFault(SoapFaultException faultException, List headers);

    public void handleUnexpectedError(SoapMessage message);
}
