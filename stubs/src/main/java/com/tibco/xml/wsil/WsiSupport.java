// Stand-in for the host engine's API: the namespaces of WS-Inspection 1.0 documents.
package com.tibco.xml.wsil;

public class WsiSupport {
    /** The namespace of an inspection document. */
    public static final String NS_WSIL = "http://schemas.xmlsoap.org/ws/2001/10/inspection/";

    /** The referenced namespace of a description that is a WSDL document. */
    public static final String NS_WSDL = "http://schemas.xmlsoap.org/wsdl/";
}
