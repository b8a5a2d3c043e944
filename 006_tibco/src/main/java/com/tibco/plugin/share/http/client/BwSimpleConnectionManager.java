package com.tibco.plugin.share.http.client;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Simple connection manager that sets its own secure protocol
 * on every secure connection in the getConnection method.
 */
public class BwSimpleConnectionManager extends SimpleHttpConnectionManager {
    /**
     * Must be set before a secure connection is requested, or getConnection fails.
     */
    Protocol httpsProtocol;

    /**
     * Replaces the protocol of each secure connection so the configured socket factory is used;
     * plain connections pass through unchanged.
     */
    public HttpConnection getConnection(HostConfiguration config, long timeOut) {

        HttpConnection conn = super.getConnection(config, timeOut);
        if (conn.isSecure()) {
            Protocol temp = getHttpsProtocol();
            if(temp == null)
                 throw new RuntimeException("The secure protocol cannot be null.");
            conn.setProtocol(temp);
        }
        return conn;
    }

    /**
     *
     * @param httpsProt The httpsProtocol to set.
     */
    public void setHttpsProtocol(Protocol httpsProt) {
        this.httpsProtocol = httpsProt;
    }

    protected Protocol getHttpsProtocol() {
        return this.httpsProtocol;
    }

}
