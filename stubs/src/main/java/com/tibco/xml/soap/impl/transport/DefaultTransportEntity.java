// Stand-in for the host engine's API: a message body or attachment held in memory (or read from a stream).
package com.tibco.xml.soap.impl.transport;

import com.tibco.io.ProxyInputStream;
import com.tibco.xml.soap.api.transport.TransportEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DefaultTransportEntity implements TransportEntity {
    private byte[] content;
    private InputStream stream;
    private String contentType;
    private String contentID;
    private final Map additionalHeaders = new HashMap();

    public byte[] getContent() {
        if (content == null && stream != null) {
            try {
                content = stream.readAllBytes();
                stream = null;
            } catch (IOException e) {
                return null;
            }
        }
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
        this.stream = null;
    }

    public void setContentStream(InputStream in) {
        this.stream = in;
        this.content = null;
    }

    /** The content wrapped so that the stream under it can be asked for (as the multipart writer does). */
    public InputStream getContentStream() {
        if (stream != null) {
            return new ProxyInputStream(stream);
        }
        return content == null ? null : new ProxyInputStream(new ByteArrayInputStream(content));
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public Map getAdditionalHeaders() {
        return additionalHeaders;
    }
}
