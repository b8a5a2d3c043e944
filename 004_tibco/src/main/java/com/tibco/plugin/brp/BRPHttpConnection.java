/*
 * Supplies a fixed host, port and HTTPS flag to the shared HttpConnection type, so resource
 * retrieval can use the address read from engine properties.
 */
package com.tibco.plugin.brp;

import com.tibco.plugin.share.http.objFact.HttpConnection;

class BRPHttpConnection extends HttpConnection {

    private String hostName;
    private String port;
    private boolean isSecure;

    /**
     * Leaves every field unset, so the getters return null, null and false.
     */
    public BRPHttpConnection() {
    }

    public BRPHttpConnection(String hostname, String port, boolean isSecure) {
        this.hostName = hostname;
        this.port = port;
        this.isSecure = isSecure;
    }

    @Override
    public String getHost() {
        return hostName;
    }

    @Override
    public String getPort() {
        return port;
    }

    @Override
    public boolean isHttps() {
        return isSecure;
    }

}
