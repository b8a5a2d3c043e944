/*
 * Declares what a partner endpoint configuration exposes: HTTP proxy and TLS options,
 * security-context validation, JMS send defaults and a JNDI context URL.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.config.IEndpointConfiguration;

/**
 * The interface for configuring Partner references.
 */
public interface SoapPartnerEndpointConfiguration extends IEndpointConfiguration {

    public String getProxyHost();

    public String getProxyPort();

    public boolean isVerifyHostName();
    
    public boolean isStrongCipherSuitesOnly(); 

    public boolean isOverHttps();

	public boolean isValidateSecurityContextRequired();
	
	// jms related configuration in sharedchannel activities
	public int getDeliveryMode() ;

    public int getPriority();

    public long getTimeToLive();
    
    public String getTypeHeader() ;

	public String getJNDIContextURL();

}
