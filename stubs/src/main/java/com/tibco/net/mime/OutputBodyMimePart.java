// Stand-in for the host engine's API: a MIME body part to be written: its type, id, transfer encoding and other headers.
package com.tibco.net.mime;

import java.util.Iterator;
import java.util.Map;

public class OutputBodyMimePart extends MutableBodyMimePart {
    public void setType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    public void setId(String contentId) {
        setHeader("Content-ID", contentId);
    }

    public void setTransferEncoding(String encoding) {
        setHeader("Content-Transfer-Encoding", encoding);
    }

    public void setExtraHeaders(Map headers) {
        if (headers != null) {
            for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                setHeader(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }
}
