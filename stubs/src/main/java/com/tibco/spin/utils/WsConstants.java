// Stand-in for the host engine's API: constants of the SOAP stack's WSDL handling (none read here).
package com.tibco.spin.utils;

public interface WsConstants {
}
