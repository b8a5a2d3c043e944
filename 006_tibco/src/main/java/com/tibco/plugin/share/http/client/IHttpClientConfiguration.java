/*
 * Supplies the settings an HTTP client is built from: server and proxy credentials, client
 * identity and trusted certificates for TLS, proxy host and port (the port as text), host name
 * verification, strong cipher restriction, the HTTPS and NTLM flags, and the connection manager.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpConnectionManager;

public interface IHttpClientConfiguration {
    public Credentials getCredentials();

    public Credentials getProxyCredentials();

    public Identity getClientIdentity();

    public TrustedCerts getTrustedCerts();

    public String getProxyHost();

    public String getProxyPort();
    
    public boolean isVerifyHostName();
    
    public boolean isStrongCipherSuitesOnly();
    
    public boolean isOverHttps();

	public HttpConnectionManager getConnectionManager() ;
	
	public boolean isNTLMAuth();

}
