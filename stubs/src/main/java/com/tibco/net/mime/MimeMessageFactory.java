// Stand-in for the host engine's API: makes MIME parts: a received message from its header fields and content, a part to be written of a content type.
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class MimeMessageFactory {
    /** The received message (its headers already read into fields), its content the stream (limit -1: all of it). */
    public static MimePart parseMimeMessage(Map fields, InputStream content, int limit) throws IOException {
        return new ContainerMimePart(null, fields, new PartInputStream(content), -1);
    }

    /** As below; the parts made here always write their content from its stream. */
    public static MutableBodyMimePart createOutputMimePart(MimePart parent, String contentType, boolean stream) {
        return createOutputMimePart(parent, contentType);
    }

    /** A container part for a multipart type, else a body part. */
    public static MutableBodyMimePart createOutputMimePart(MimePart parent, String contentType) {
        if (contentType != null && contentType.toLowerCase().startsWith("multipart")) {
            return new OutputContainerMimePart(contentType);
        }
        OutputBodyMimePart part = new OutputBodyMimePart();
        part.setType(contentType);
        return part;
    }
}
