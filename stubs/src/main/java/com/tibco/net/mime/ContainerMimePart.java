// Stand-in for the host engine's API: a multipart MIME part holding other parts.
package com.tibco.net.mime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContainerMimePart extends MimePart {
    private final List parts = new ArrayList();

    public ContainerMimePart(ContainerMimePart parent, Map headerFields, PartInputStream is, int parentInd) {
        super(parent, headerFields, is, parentInd);
    }

    public List getParts() {
        return parts;
    }

    public String getBoundary() {
        return MimeCodec.getParameter(getContentType(), "boundary");
    }
}
