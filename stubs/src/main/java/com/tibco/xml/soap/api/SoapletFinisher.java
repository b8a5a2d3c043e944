// Stand-in for the host engine's API: ends a soaplet's exchange: sends its reply or fault, or none.
package com.tibco.xml.soap.api;

public interface SoapletFinisher {
    void sendReply();

    void sendReply(SoapMessage message);

    void sendFault(SoapFaultException fault);

    void noReply();
}
