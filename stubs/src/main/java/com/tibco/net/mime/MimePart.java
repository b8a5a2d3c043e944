// Stand-in for the host engine's API: a received MIME part: its header fields (lower-case names) and its content stream.
package com.tibco.net.mime;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class MimePart {
    private final ContainerMimePart parent;
    private final Map headerFields;
    private final InputStream content;

    public MimePart(Map headerFields, InputStream data) {
        this(null, headerFields, data);
    }

    public MimePart(ContainerMimePart parent, Map headerFields, PartInputStream is, int parentInd) {
        this(parent, headerFields, (InputStream) is);
    }

    public MimePart(ContainerMimePart parent, String contentType) {
        this(parent, new HashMap(), (InputStream) null);
        headerFields.put("content-type", contentType);
    }

    private MimePart(ContainerMimePart parent, Map headerFields, InputStream content) {
        this.parent = parent;
        this.headerFields = headerFields;
        this.content = content;
    }

    public ContainerMimePart getParent() {
        return parent;
    }

    public Map getHeaderFields() {
        return headerFields;
    }

    public String getContentType() {
        Object value = headerFields.get("content-type");
        return value instanceof String[] ? ((String[]) value)[0] : (String) value;
    }

    public InputStream getContentStream() {
        return content;
    }

    public abstract String getBoundary();
}
