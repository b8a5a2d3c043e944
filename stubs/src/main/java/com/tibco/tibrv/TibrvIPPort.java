// Stand-in for the host's Rendezvous API: an IP port field value.
package com.tibco.tibrv;

import java.io.Serializable;

public class TibrvIPPort implements Serializable {
    private final int port;

    public TibrvIPPort(int port) {
        this.port = port;
    }

    public int getAsInt() {
        return port;
    }

    public String toString() {
        return String.valueOf(port);
    }
}
