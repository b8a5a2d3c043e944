// Stand-in for the host engine's API: a message as a transport carries it.
package com.tibco.xml.soap.api.transport;

import java.util.Collections;
import java.util.Iterator;

public interface TransportMessage {
    TransportEntity getBody();

    default void setBody(TransportEntity body) {
        throw new UnsupportedOperationException();
    }

    default TransportContext getTransportContext() {
        return null;
    }

    default void setTransportContext(TransportContext context) {
        throw new UnsupportedOperationException();
    }

    /** The MIME attachments (TransportEntity each). */
    default Iterator getAttachments() {
        return Collections.emptyIterator();
    }

    default void setAttachments(Iterator attachments) {
        throw new UnsupportedOperationException();
    }

    /** Whether the message carries a fault; none does unless its kind says so. */
    default boolean isFault() {
        return false;
    }

    default void setFault(boolean fault) {
        throw new UnsupportedOperationException();
    }

    /** The whole MIME message received, its content becoming the body. */
    default void setMimeContent(com.tibco.net.mime.MimePart part) throws java.io.IOException {
        throw new UnsupportedOperationException();
    }

    default String getContentBoundary() {
        return null;
    }

    default void setContentBoundary(String boundary) {
        throw new UnsupportedOperationException();
    }
}
