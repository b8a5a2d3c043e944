// Stand-in for the host engine's API: an error of the WSDL model.
package com.tibco.xml.ws.wsdl;

public class WsException extends Exception {
    public WsException(String message) {
        super(message);
    }

    public WsException(String message, Throwable cause) {
        super(message, cause);
    }
}
