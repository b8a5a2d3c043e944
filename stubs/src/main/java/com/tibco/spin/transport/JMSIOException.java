// Stand-in for the host engine's API: a JMS failure of a SOAP transport, as an I/O failure.
package com.tibco.spin.transport;

import java.io.IOException;

public class JMSIOException extends IOException {
    public JMSIOException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
