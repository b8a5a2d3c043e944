// Stand-in for the host engine's API: the body of a transport message.
package com.tibco.xml.soap.api.transport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface TransportEntity {
    /** The raw bytes; null when not held in memory. */
    byte[] getContent();

    default void setContent(byte[] content) {
        throw new UnsupportedOperationException();
    }

    /** The content as a stream; null when there is none. */
    default InputStream getContentStream() {
        byte[] content = getContent();
        return content == null ? null : new java.io.ByteArrayInputStream(content);
    }

    default String getContentType() {
        return null;
    }

    default void setContentType(String contentType) {
        throw new UnsupportedOperationException();
    }

    default String getContentID() {
        return null;
    }

    default void setContentID(String contentID) {
        throw new UnsupportedOperationException();
    }

    /** Reads the content into memory (getContent does so where it comes from a stream). */
    default void loadContent() {
        getContent();
    }

    default String getContentLocation() {
        return null;
    }

    default String getContentDescription() {
        return null;
    }

    /** Further MIME headers of the part (lower-case names). */
    default Map getAdditionalHeaders() {
        return null;
    }
}
