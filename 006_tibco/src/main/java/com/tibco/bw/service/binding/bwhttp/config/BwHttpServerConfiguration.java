/*
 * Holds the listening settings of an HTTP server channel: port, host, limits on posted data and
 * connections, compression, URI encoding, and a separate HTTPS settings object for secure servers.
 * Flow-control limit and server type alone also have setters, so those two can change after
 * creation.
 */
package com.tibco.bw.service.binding.bwhttp.config;

import com.tibco.bw.service.config.ec.ChannelConfiguration;

public interface BwHttpServerConfiguration extends ChannelConfiguration {
    public int getServerPort();

    public String getServerName();

    public boolean isSecure();

    public boolean isEnableLookups();

    public BwHttpsServerConfiguration getHttpsConfiguration();

    public int getFlowControlLimit();

    public int getMaxPostSize();

    public int getMaxSavePostSize();

    public String getUriEncoding();

    public int getAcceptCount();

    public String getCompressableMimeType();

    public String getCompression();

    public int getConnectionTimeOut();

    void setFlowControlLimit(int flowControlLimit);

    String getServerType();

    void setServerType(String type);
}
