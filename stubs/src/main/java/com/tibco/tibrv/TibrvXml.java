// Stand-in for the host's Rendezvous API: an XML field value (its bytes).
package com.tibco.tibrv;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class TibrvXml implements Serializable {
    private final byte[] bytes;

    public TibrvXml(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String toString() {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
