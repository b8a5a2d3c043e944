// Stand-in for the host engine's API: the namespaces of the SOAP and WSDL versions.
package com.tibco.xml.ws.wsdl.helpers;

public class WsVersions {
    public static final String SOAP_ENC_URI = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String SOAP_ENC_12_URI = "http://www.w3.org/2003/05/soap-encoding";
}
