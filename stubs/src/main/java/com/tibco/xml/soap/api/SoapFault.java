// Stand-in for the host engine's API: a SOAP fault: its code, reason and detail.
package com.tibco.xml.soap.api;

public interface SoapFault {
}
