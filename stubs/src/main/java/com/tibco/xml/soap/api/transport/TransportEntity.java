// Stand-in for the host engine's API: the body of a transport message.
package com.tibco.xml.soap.api.transport;

public interface TransportEntity {
    /** The raw bytes; null when not held in memory. */
    byte[] getContent();
}
