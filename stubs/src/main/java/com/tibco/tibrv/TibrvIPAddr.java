// Stand-in for the host's Rendezvous API: an IP address field value.
package com.tibco.tibrv;

import java.io.Serializable;
import java.net.InetAddress;

public class TibrvIPAddr implements Serializable {
    private final InetAddress address;

    public TibrvIPAddr(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAsInetAddress() {
        return address;
    }

    public String getAsString() {
        return address.getHostAddress();
    }

    public String toString() {
        return getAsString();
    }
}
