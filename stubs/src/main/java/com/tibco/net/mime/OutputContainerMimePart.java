// Stand-in for the host engine's API: a multipart MIME part to be written, holding body parts.
package com.tibco.net.mime;

public class OutputContainerMimePart extends MutableBodyMimePart {
    public OutputContainerMimePart(String contentType) {
        setHeader("Content-Type", contentType);
    }
}
