/*
 * Supplies HTTP server settings for a SOAP service from a shared HTTP connection, which is fetched
 * once per instance through the repository agent. Most getters delegate straight to that
 * connection and parse its numeric strings into ints. setHost and setPortNumber override the host
 * and port, and getAddress combines scheme, host and port into a base URL. HTTPS settings are
 * looked up separately through the repository agent, by connection name, each time they are
 * requested.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpsConfigurationUtils;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpsConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.soap.conf.SoapHttpTransportConf;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public class DefaultSoapHttpTransportConf
    extends DefaultTransportConf implements IHttpConnectionNameProvider, SoapHttpTransportConf
{
	/**
	 * Field initializers run after super(aConfig) returns, so getConfig is already usable here.
	 * This object is passed as the connection-name provider, whose name comes from the
	 * sharedChannel parameter.
	 */
	private HttpConnection httpConnection = HttpConnectionUtilities.fetchHttpConnection(this.getConfig().getRepoAgent(), this);
    private String serverName;
	private int portNumber;

    public DefaultSoapHttpTransportConf(SoapServiceConfig aConfig)
    throws ObjectRepoException
    {
        super(aConfig);
    }


    public int getServerPort()
    {
    	// Only a positive override wins. Zero, the default when setPortNumber was never called,
    	// falls back to the connection's port string, and a non-numeric string makes
    	// Integer.parseInt throw NumberFormatException.
    	if(portNumber > 0) {
    		return portNumber;
    	}
    	return Integer.parseInt(httpConnection.getPort());
    }

    public String getServerName()
    {
		// The resolved host is cached, so later changes in the connection are not seen. A blank or
		// missing host becomes localhost, but a value given through setHost is returned as is.
		if(serverName == null) {
	    	serverName = httpConnection.getHost();
	    	if(serverName == null || serverName.trim().equals("")) {
	    		serverName = "localhost";
	    	}
		}
		return serverName;
    }

	public boolean isSecure() {
		httpConnection.requiresClientAuthentication();
		return httpConnection.isHttps();
	}

	public boolean isEnableLookups() {
		return httpConnection.isEnableLookups();
	}

	public int getMaxPostSize() {
		return Integer.parseInt(httpConnection.getMaxPostSize());
	}

	public int getMaxSavePostSize() {
		return Integer.parseInt(httpConnection.getMaxSavePostSize());
	}

	public int getAcceptCount() {
		return Integer.parseInt(httpConnection.getAcceptCount());
	}

	public int getConnectionTimeOut() {
		return Integer.parseInt(httpConnection.getConnectionTimeOut());
	}

	public String getUriEncoding() {
		return httpConnection.getUriEncoding();
	}

	public String getCompressableMimeType() {
		return httpConnection.getCompressableMimeType();
	}

	public String getCompression() {
		return httpConnection.getCompression();
	}

	public String getHttpServerType() {
		return httpConnection.getServerType();
	}

	public BwHttpsServerConfiguration getHttpsConfiguration() {
        String httpConnectionName = getHttpConnectionName();
        RepoAgent repoAgent = getConfig().getRepoAgent();
        DefaultBwHttpsConfiguration config = new DefaultBwHttpsConfiguration();
    	// Failed repository lookups are rethrown as IllegalStateException carrying only the
    	// original message text.
    	try {
            config.setIdentityName(HttpsConfigurationUtils.getIdentityName(repoAgent, httpConnectionName));
            config.setRequiresClientAuthentication(HttpsConfigurationUtils.requiresClientAuthentication(repoAgent, httpConnectionName));
            config.setStrongCipherSuitesOnly(HttpsConfigurationUtils.isStrongCipherSuitesOnly(repoAgent, httpConnectionName));
            config.setTrustedCertificatesStoreLocation(HttpsConfigurationUtils.getTrustedCertificatesStoreLocation(repoAgent, httpConnectionName));
    	} catch (ObjectRepoException e) {
    		String msg = "A repository exception was thrown with the message: " + e.getMessage();
    		throw new IllegalStateException(msg);
    	}
		return config;
	}


	public String getAddress() {
    	String portNumber = null;
		String httpServerProt = null;
		int serverPort = getServerPort();
		if(serverPort != -1) {
			portNumber = String.valueOf(serverPort);
		}
		if(isSecure()) {
			httpServerProt = "https";
		} else {
			httpServerProt = "http";
		}
		String address = httpServerProt + "://" + getServerName();
		if(portNumber != null) {
			address += ":"+ portNumber;
		}
		return address;
	}


	public String getHttpConnectionName() {
		return getParam("sharedChannel");
	}


	public void setHost(String serverName) {
		this.serverName = serverName;
	}


	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}
}
