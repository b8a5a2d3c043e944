/*
 * Declares what the SOAP JMS transport reads from an endpoint: credentials, factory names, SSL
 * flags, timeout, SOAP action, and a JNDI context it can rewrite with SSL properties.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.spin.config.address.JndiContext;

public interface SoapJmsConnectionConfiguration  {

    public String getJmsUserName();
    
    public String getJmsPassword();
    
    public boolean isJmsQueue();
    
    public boolean isJndiConnectionSSL();
    
    public String getJmsConnectionFactory();
    
    public String getJmsConnFactorySSLPassword();

    public String getJndiCredentials();
    
    public boolean needValidateJndiSecurityContext();
    
    public JndiContext getJndiContext();
    
    /**
     * Implementations may return the given context unchanged or a new one.
     */
    public JndiContext updateContextWithJmsSSLInfo(JndiContext oldJndiContext) throws Exception;
    
    public String getSoapAction();
    
    public int getTimeout() ;
}
