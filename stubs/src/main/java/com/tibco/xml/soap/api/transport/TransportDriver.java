// Stand-in for the host engine's API: a transport that sends messages and listens for them.
package com.tibco.xml.soap.api.transport;

import java.io.IOException;
import java.net.URL;

public interface TransportDriver {
    void startListening() throws IOException;

    void stopListening();

    void setTransportApplication(TransportApplication application);

    void noResponse(TransportContext context) throws IOException;

    void sendMessage(TransportMessage message) throws IOException;

    void sendMessage(TransportMessage message, TransportApplication application, int timeoutInMilliSec) throws IOException;

    TransportContext createTransportContext(URL url);

    TransportContext createTransportContext(TransportUri uri);

    TransportContext createReplyContext(TransportContext context);

    boolean isInReplyTo(TransportContext original, TransportContext candidate);
}
