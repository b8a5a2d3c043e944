// Stand-in for the host engine's API: a transport message holding its body, context and attachments.
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.MimePart;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultTransportMessage implements TransportMessage {
    private TransportEntity body;
    private TransportContext context;
    private List attachments = new ArrayList();
    private String boundary;
    private MimePart mimeContent;
    private boolean fault;

    /** A message always has a body: an empty one until another is set. */
    public DefaultTransportMessage() {
        DefaultTransportEntity empty = new DefaultTransportEntity();
        empty.setContent(new byte[0]);
        body = empty;
    }

    public boolean isFault() {
        return fault;
    }

    public void setFault(boolean fault) {
        this.fault = fault;
    }

    public TransportEntity getBody() {
        return body;
    }

    public void setBody(TransportEntity body) {
        this.body = body;
    }

    public TransportContext getTransportContext() {
        return context;
    }

    public void setTransportContext(TransportContext context) {
        this.context = context;
    }

    public Iterator getAttachments() {
        return attachments.iterator();
    }

    public void setAttachments(Iterator it) {
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }
        attachments = list;
    }

    public void addAttachment(TransportEntity attachment) {
        attachments.add(attachment);
    }

    public String getContentBoundary() {
        return boundary;
    }

    public void setContentBoundary(String boundary) {
        this.boundary = boundary;
    }

    /** The whole MIME message, kept unparsed: its content becomes the body. */
    public void setMimeContent(MimePart part) throws java.io.IOException {
        this.mimeContent = part;
        DefaultTransportEntity entity = new DefaultTransportEntity();
        entity.setContentType(part.getContentType());
        entity.setContent(part.getContentStream().readAllBytes());
        body = entity;
    }

    public MimePart getMimeContent() {
        return mimeContent;
    }
}
