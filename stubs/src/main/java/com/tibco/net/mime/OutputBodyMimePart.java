// Stand-in for the host engine's API: a MIME body part to be written (its transfer encoding; type, id and other headers as any part).
package com.tibco.net.mime;

public class OutputBodyMimePart extends MutableBodyMimePart {
    public void setTransferEncoding(String encoding) {
        setHeader("Content-Transfer-Encoding", encoding);
    }
}
