/*
 * Holds the settings for an Oozie connection: server URL, SSL switch, Kerberos parameters and a
 * reference to an SSL client resource. The SSL getters reach the SSLContext and hostname verifier
 * through that reference's identity trust, and return null while no reference is bound.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.trinity.ssl.client.runtime.SSLClientResource;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class OozieConnectionResource {
	private String oozieServerURL;
	private boolean SSL;
	private ResourceReference sslClientResource;
	
	private KerberosParameter kerberosParameters;

	public String getOozieServerURL() {
		return oozieServerURL;
	}

	public void setOozieServerURL(String oozieServerURL) {
		this.oozieServerURL = oozieServerURL;
	}

	public ResourceReference getSslClientResource() {
		return sslClientResource;
	}

	public void setSslClientResource(ResourceReference sslClientResource) {
		this.sslClientResource = sslClientResource;
	}

	public KerberosParameter getKerberosParameters() {
		return kerberosParameters;
	}

	public void setKerberosParameters(KerberosParameter kerberosParameters) {
		this.kerberosParameters = kerberosParameters;
	}
	
	
	/**
	 * Has the same effect as setSslClientResource; unbinding clears the reference so that both SSL
	 * getters return null.
	 */
	public void bindSslClientResource(ResourceReference sslClientResource)
	{
		this.sslClientResource = sslClientResource;
		
	}
		
	public void unbindSslClientResource()
	{
		this.sslClientResource = null;
	}
	
	/**
	 * The referenced resource must be an SSLClientResource, or the cast fails. The SSL flag is not
	 * checked here, so a bound reference yields a context even when isSSL is false.
	 */
	public SSLContext getSSLContext()
	{
		if (sslClientResource != null)
		{
			SSLClientResource sslClient = (SSLClientResource) sslClientResource
					.getResource();
			return sslClient.getIdentityTrust().getSSLContext();
		}		
		return null;			
	}
	
	public HostnameVerifier getHostNameVerifier()
	{
		if (sslClientResource != null)
		{
			SSLClientResource sslClient = (SSLClientResource) sslClientResource
					.getResource();
			return sslClient.getIdentityTrust().getHostnameVerifier();
		}
		
		return null;
		
	}

	public boolean isSSL() {
		return SSL;
	}

	public void setSSL(boolean ssl) {
		this.SSL = ssl;
	}
	
}
