// Stand-in for the host engine's API: a transport message holding its body.
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

public class DefaultTransportMessage implements TransportMessage {
    private TransportEntity body;

    public TransportEntity getBody() {
        return body;
    }

    public void setBody(TransportEntity body) {
        this.body = body;
    }
}
