/*
 * HTTP server settings for a SOAP transport: host, port, a secure flag with its HTTPS
 * configuration, request size limits, URI encoding, accept queue, compression, connection timeout
 * and server type.
 */
package com.tibco.plugin.share.soap.conf;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;

public interface SoapHttpTransportConf extends TransportConf
{
    int getServerPort();

    String getServerName();

    boolean isSecure();

    BwHttpsServerConfiguration getHttpsConfiguration();

    boolean isEnableLookups();

	int getMaxPostSize();

	int getMaxSavePostSize();

	String getUriEncoding();

	int getAcceptCount();

	String getCompressableMimeType();

	String getCompression();

	int getConnectionTimeOut();
	
	String getHttpServerType();
}
