// Stand-in for the host engine's API: builds the MIME form of a transport message (its body, then its attachments).
package com.tibco.xml.soap.helpers;

import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class MimeHelper {
    /** A multipart container on the message's boundary holding the body and each attachment as a part (binary unless a part names its transfer encoding). */
    public static MutableBodyMimePart createMimePart(TransportMessage message, boolean stream) throws IOException {
        MutableBodyMimePart container = new MutableBodyMimePart();
        String boundary = message.getContentBoundary();
        container.setBoundary(boundary != null ? boundary : MimeCodec.generateBoundary());
        if (message.getBody() != null) {
            container.addPart(part(message.getBody()));
        }
        for (Iterator it = message.getAttachments(); it.hasNext();) {
            container.addPart(part((TransportEntity) it.next()));
        }
        return container;
    }

    /** The message's body as one part, or with attachments the multipart container holding it and them. */
    public static MutableBodyMimePart createMimePart(TransportMessage message) throws IOException {
        java.util.Iterator attachments = message.getAttachments();
        if (attachments == null || !attachments.hasNext()) {
            return part(message.getBody());
        }
        return createMimePart(message, false);
    }

    private static MutableBodyMimePart part(TransportEntity entity) throws IOException {
        MutableBodyMimePart part = new MutableBodyMimePart();
        part.setHeader("Content-Type", entity.getContentType());
        Map extra = entity.getAdditionalHeaders();
        if (extra == null || extra.get("content-transfer-encoding") == null) {
            part.setHeader("Content-Transfer-Encoding", "binary");
        }
        part.setHeader("Content-ID", entity.getContentID());
        if (extra != null) {
            for (Iterator it = extra.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                part.setHeader((String) e.getKey(), String.valueOf(e.getValue()));
            }
        }
        part.setContent(entity.getContentStream());
        return part;
    }
}
