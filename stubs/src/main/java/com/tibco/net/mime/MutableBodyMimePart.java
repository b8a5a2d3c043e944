// Stand-in for the host engine's API: a MIME part to be written (one body, or a multipart container of parts).
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MutableBodyMimePart {
    private final Map headers = new LinkedHashMap();
    private InputStream content;
    private String boundary;
    private final List parts = new ArrayList();
    private OutputStream out;

    public void setHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public void setType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    public void setId(String contentId) {
        setHeader("Content-ID", contentId);
    }

    public void setLocation(String location) {
        setHeader("Content-Location", location);
    }

    public void setDescription(String description) {
        setHeader("Content-Description", description);
    }

    public void setLength(int length) {
        setHeader("Content-Length", String.valueOf(length));
    }

    public void setExtraHeaders(Map headers) {
        if (headers != null) {
            for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                setHeader(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    /** The part's own headers (the map itself: a header put here is written). */
    public Map getAllHeaders() {
        return headers;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    /** Makes this part a multipart container with that boundary. */
    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    public void addPart(MutableBodyMimePart part) {
        parts.add(part);
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    /** Writes the content (a container: each part between boundaries, then the closing one). */
    public void writePart() throws IOException {
        if (boundary == null) {
            if (content != null) {
                content.transferTo(out);
            }
            return;
        }
        for (Iterator it = parts.iterator(); it.hasNext();) {
            MutableBodyMimePart part = (MutableBodyMimePart) it.next();
            write("--" + boundary + "\r\n");
            for (Iterator h = part.headers.entrySet().iterator(); h.hasNext();) {
                Map.Entry e = (Map.Entry) h.next();
                write(e.getKey() + ": " + e.getValue() + "\r\n");
            }
            write("\r\n");
            part.setOutputStream(out);
            part.writePart();
            write("\r\n");
        }
        write("--" + boundary + "--\r\n");
    }

    /** Writes this part's own headers and the empty line after them. */
    public void writeHeaders() throws IOException {
        if (boundary != null && !headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "multipart/related; boundary=\"" + boundary + "\"");
        }
        for (Iterator h = headers.entrySet().iterator(); h.hasNext();) {
            Map.Entry e = (Map.Entry) h.next();
            write(e.getKey() + ": " + e.getValue() + "\r\n");
        }
        write("\r\n");
    }

    private void write(String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
