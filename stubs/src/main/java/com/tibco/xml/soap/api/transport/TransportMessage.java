// Stand-in for the host engine's API: a message as a transport carries it.
package com.tibco.xml.soap.api.transport;

public interface TransportMessage {
    TransportEntity getBody();
}
