// Stand-in for the host engine's API: reads an HTTP body into a transport message.
package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.IOException;
import java.io.InputStream;

public class HttpHelper {
    /** The stream's bytes become the message's body, typed by the context's content-type field; no stream, no body; a MIME package's root part is the body. */
    public static void readTransportMessage(InputStream in, com.tibco.xml.soap.api.transport.TransportMessage message) throws IOException {
        if (in == null) {
            return;
        }
        DefaultTransportEntity body = new DefaultTransportEntity();
        body.setContent(in.readAllBytes());
        if (message.getTransportContext() != null) {
            body.setContentType(TransportContextHelper.getStringValue(message.getTransportContext(), "content-type"));
        }
        String type = body.getContentType();
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            message.setBody(body);
            return;
        }
        // a MIME package: its root part (the one "start" names, else the first) is the body, the others the attachments
        try {
            javax.mail.internet.MimeMultipart parts = new javax.mail.internet.MimeMultipart(new javax.mail.util.ByteArrayDataSource(body.getContent(), type));
            String start = new javax.mail.internet.ContentType(type).getParameter("start");
            java.util.List attachments = new java.util.ArrayList();
            for (int i = 0; i < parts.getCount(); i++) {
                javax.mail.BodyPart part = parts.getBodyPart(i);
                DefaultTransportEntity entity = new DefaultTransportEntity();
                entity.setContent(part.getInputStream().readAllBytes());
                entity.setContentType(part.getContentType());
                String[] id = part.getHeader("Content-ID");
                entity.setContentID(id == null ? null : id[0]);
                if (start == null ? i == 0 : start.equals(entity.getContentID())) {
                    message.setBody(entity);
                } else {
                    attachments.add(entity);
                }
            }
            message.setAttachments(attachments.iterator());
        } catch (javax.mail.MessagingException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
