// Stand-in for the host engine's API: what a transport driver hands received messages and failures to.
package com.tibco.xml.soap.api.transport;

public interface TransportApplication {
    void processMessage(TransportMessage message);

    void processReplyException(TransportContext context, Exception exception);
}
