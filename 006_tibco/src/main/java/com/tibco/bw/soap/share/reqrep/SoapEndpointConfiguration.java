/*
 * Holds the settings for one SOAP partner endpoint: HTTP(S), proxy, NTLM, client SSL identity and
 * trust, JMS and JNDI values, and a map of operation configurations by name. Two methods turn
 * these settings into runtime objects. compileConnectionManager uses the proxy, HTTPS, NTLM and
 * identity fields to pick an HttpConnectionManager and store it, so those setters must run first.
 * updateContextWithJmsSSLInfo uses the SSL fields to add TIBCO JMS naming SSL properties to a JNDI
 * context. The other members are plain accessors with no validation, and nothing synchronizes the
 * mutable fields.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.http.client.HttpConnectionManagerUtils;
import com.tibco.plugin.share.http.client.HttpInitClientException;
import com.tibco.plugin.share.http.client.IHttpClientConfiguration;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.plugin.share.security.jms.JMSSSLUtils;
import com.tibco.plugin.share.security.of.I_CertPlusKeyIdentity;
import com.tibco.plugin.share.security.of.I_UrlIdentity;
import com.tibco.plugin.share.soap.errors.MessageCode;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.Identity;
import com.tibco.security.TIBCOSecurity;
import com.tibco.security.TrustedCerts;
import com.tibco.spin.config.address.JndiContext;
import com.tibco.spin.config.address.impl.SoftJndiContext;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpConnectionManager;

/**
 * One instance serves as the partner endpoint, HTTP client and JMS connection configuration;
 * SoapHttpRequestor passes it directly to the HTTP client utilities.
 */
public class SoapEndpointConfiguration implements
		SoapPartnerEndpointConfiguration, IHttpClientConfiguration,
		SoapJmsConnectionConfiguration {

    private boolean overJms;

    /**
     * Read by compileConnectionManager only when usingProxy is false. In that case it selects the
     * SSL-aware connection manager.
     */
    private boolean overHttps;

    private String endpointUrl;

    /**
     * Stays null until compileConnectionManager or setHttpConnectionManager assigns it.
     * SoapHttpRequestor.destroy passes it to the persistent-manager shutdown.
     */
    protected HttpConnectionManager connectionManager;

    private Credentials credentials;

    private Credentials proxyCredentials;

    private String proxyHost;

    private String proxyPort;

    /**
     * Checked first in compileConnectionManager. When it is true, the HTTPS branch is skipped even
     * for an https endpoint.
     */
    private boolean usingProxy;

    private String proxyIdentityName;

    private String sslIdentityName;

    /**
     * Used in two places: the HTTPS connection manager and the JNDI ssl_enable_verify_hostname
     * property.
     */
    private boolean verifyHostName;

    /**
     * Copied into the JNDI context only when it is not blank after trimming.
     */
    private String expectedHostname;

    private boolean strongCipherSuitesOnly;

    /**
     * Set through setIdentitiy. Its concrete type decides which JNDI SSL identity properties
     * addIdentityProperties writes.
     */
    private Identity clientIdentity;

    private TrustedCerts trustedCerts;

    /**
     * Has no getter. It only feeds the JNDI ssl_debug_trace property.
     */
    private boolean debugTrace;

    /**
     * Has no getter. It turns on the security tracer for HTTPS connection managers and sets the
     * JNDI ssl_trace property.
     */
    private boolean trace;

    private int timeout;

    private String soapAction;

    private String jndiContextUrl;

    private String jndiCredentials;

    private String jndiUserName;

    /**
     * Separate from jmsConnectionFactory. This one is read through getConnectionFactory; the JMS
     * interface getter reads the other.
     */
    private String connectionFactory;

    private String jmsConnFactorySslPassword;

    /**
     * Exposed under two names: isValidateSecurityContextRequired and the interface method
     * needValidateJndiSecurityContext.
     */
    private boolean validateSecurityContextRequired;

    private JndiContext jndiContext;

    /**
     * Gates updateContextWithJmsSSLInfo. When false, no SSL properties are added.
     */
    private boolean jndiConnectionSsl;

    private int deliveryMode;

    private int priority;

    private long timeToLive;

    private String jmsPassword;

    private String jmsUserName;
    
    private String jmsConnectionFactory;
    
    private boolean jmsQueue;
    
    private String jmsDestination = null;
    
    /**
     * Null unless a destination has been set explicitly.
     */
    public String getJmsDestination() {
		return jmsDestination;
	}

	public void setJmsDestination(String jmsDestination) {
		this.jmsDestination = jmsDestination;
	}

	public String getJmsConnectionReference() {
		return jmsConnectionReference;
	}

	public void setJmsConnectionReference(String jmsConnectionReference) {
		this.jmsConnectionReference = jmsConnectionReference;
	}

	private String jmsConnectionReference = null;
    
    private String attachmentStyle;
  
    public String getAttachmentStyle() {
		return attachmentStyle;
	}

	public void setAttachmentStyle(String attachmentStyle) {
		this.attachmentStyle = attachmentStyle;
	}

	public void setHttpConnectionManager(HttpConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public boolean isOverJms() {
        return overJms;
    }

    public void setOverJms(boolean overJms) {
        this.overJms = overJms;
    }


    public HttpConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public String getEndpointURL() {
        return endpointUrl;
    }

    public void setEndpointURL(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials newCredentials) {
        this.credentials = newCredentials;
    }

    public Credentials getProxyCredentials() {
        return proxyCredentials;
    }

    public void setProxyCredentials(Credentials newCredentials) {
        this.proxyCredentials = newCredentials;
    }

    public Identity getClientIdentity() {
        return clientIdentity;
    }

    /**
     * The only way to set clientIdentity. That identity is passed to the HTTPS connection manager
     * and read for the JNDI SSL identity.
     */
    public void setIdentitiy(Identity identitiy) {
        this.clientIdentity = identitiy;
    }

    public TrustedCerts getTrustedCerts() {
        return trustedCerts;
    }

    public void setTrustedCerts(TrustedCerts trustedCerts) {
        this.trustedCerts = trustedCerts;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isVerifyHostName() {
        return verifyHostName;
    }

    public void setVerifyHostName(boolean verifyHostName) {
        this.verifyHostName = verifyHostName;
    }

    public String getExpectedHostname() {
        return expectedHostname;
    }

    public void setExpectedHostname(String expectedHostname) {
        this.expectedHostname = expectedHostname;
    }

    public boolean isStrongCipherSuitesOnly() {
        return strongCipherSuitesOnly;
    }

    public void setStrongCipherSuitesOnly(boolean strongCipherSuitesOnly) {
        this.strongCipherSuitesOnly = strongCipherSuitesOnly;
    }

    public boolean isOverHttps() {
        return overHttps;
    }

    public void setOverHttps(boolean overHttps) {
        this.overHttps = overHttps;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public boolean isJmsQueue() {
        return jmsQueue;
    }

    public void setIsJmsQueue(boolean jmsQueue) {
        this.jmsQueue = jmsQueue;
    }

    public String getJmsConnectionFactory() {
        return jmsConnectionFactory;
    }

    public void setJmsConnectionFactory(String connectionFactory) {
        this.jmsConnectionFactory = connectionFactory;
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(int jmsMode) {
        this.deliveryMode = jmsMode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public String getJmsPassword() {
        return jmsPassword;
    }

    public void setJmsPassword(String jmsPassword) {
        this.jmsPassword = jmsPassword;
    }

    public String getJmsUserName() {
        return jmsUserName;
    }

    public void setJmsUserName(String jmsUserName) {
        this.jmsUserName = jmsUserName;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public void setDebugTrace(boolean debugTrace) {
        this.debugTrace = debugTrace;
    }

    /**
     * Always returns null; no type header is configured here.
     */
    public String getTypeHeader() {
        return null;
    }

    public String getJNDIContextURL() {
        return jndiContextUrl;
    }

    public void setJNDIContextURL(String url) {
        this.jndiContextUrl = url;
    }


    /**
     * Returns the value stored by setJNDIPassword.
     */
    public String getJndiCredentials() {
        return jndiCredentials;
    }

    public void setJNDIPassword(String credentials) {
        this.jndiCredentials = credentials;
    }


    public String getJNDIUserName() {
        return jndiUserName;
    }

    public void setJNDIUserName(String username) {
        this.jndiUserName = username;
    }

    public String getJmsConnFactorySSLPassword() {
        return jmsConnFactorySslPassword;
    }

    public void setJmsConnFactorySSLPassword(String password) {
        this.jmsConnFactorySslPassword = password;
    }


    /**
     * Returns the same flag as isValidateSecurityContextRequired, under the name the JMS
     * configuration interface requires.
     */
    public boolean needValidateJndiSecurityContext() {
        return isValidateSecurityContextRequired();
    }

    public boolean isValidateSecurityContextRequired() {
        return validateSecurityContextRequired;
    }

    public void setValidateSecurityContextRequired(
            boolean validateSecurityContextRequired) {
        this.validateSecurityContextRequired = validateSecurityContextRequired;
    }

    public boolean isJndiConnectionSSL() {
        return jndiConnectionSsl;
    }

    public void setJndiConnectionSSL(boolean jndiConnectionSSL) {
        this.jndiConnectionSsl = jndiConnectionSSL;
    }


    public JndiContext getJndiContext() {
        return jndiContext;
    }

    public void setJndiContext(JndiContext jndiContext) {
        this.jndiContext = jndiContext;
    }

    /**
     * Returns oldContext itself when JNDI SSL is off. Otherwise it returns a new SoftJndiContext
     * built from oldContext, with the SSL settings of this configuration added as TIBCO JMS naming
     * properties.
     */
    public JndiContext updateContextWithJmsSSLInfo(JndiContext oldContext)
            throws Exception {
        if (!isJndiConnectionSSL()) {
            return oldContext;
        }

        // All the properties below are set on the new object; oldContext is not modified by this
        // method.
        SoftJndiContext mJndiContext = new SoftJndiContext(oldContext);

        mJndiContext.setProperty("com.tibco.tibjms.naming.security_protocol", "ssl");

        // The vendor is read once and reused for the cipher-suite step.
        String vendor = TIBCOSecurity.getVendor();

        mJndiContext.setProperty("com.tibco.tibjms.naming.ssl_vendor",vendor);

        mJndiContext.setProperty("com.tibco.tibjms.naming.ssl_enable_verify_hostname", isVerifyHostName());

        mJndiContext.setProperty("com.tibco.tibjms.naming.ssl_trace", new Boolean(trace));

        mJndiContext.setProperty("com.tibco.tibjms.naming.ssl_debug_trace",  new Boolean(debugTrace));

        // A value such as "  " is skipped here, so no expected-hostname property is set.
        if ( (expectedHostname != null) && (expectedHostname.trim().length() > 0 ) ) {
            mJndiContext.setProperty("com.tibco.tibjms.naming.ssl_expected_hostname", expectedHostname);
        }

        // Trusted certificates, client identity and cipher restriction are each optional. A
        // missing one leaves its properties unset.
        if(trustedCerts != null) {
            addTrustedCertificates(mJndiContext);
        }
        if (clientIdentity != null) {
            addIdentityProperties(mJndiContext);
        }
        if (strongCipherSuitesOnly) {
            addCipherSuites(vendor, mJndiContext);
        }
        return mJndiContext;
    }

    /**
     * Sets the restricted cipher list from JMSSSLUtils as the context's cipher suites.
     */
    private void addCipherSuites(String vendor,SoftJndiContext jndiCtx) {
        String ciphers = JMSSSLUtils.getRestrictedCiphers();
        jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_cipher_suites", ciphers);
    }

    /**
     * Collects the raw certificate of each trusted Cert into a Vector, in list order. An empty
     * list still sets the property, with an empty Vector.
     */
    private void addTrustedCertificates(SoftJndiContext jndiCtx) throws AXSecurityException {

        Cert[] certlist = trustedCerts.getCertificateList();
        Vector certVector = new Vector();
        for (int i = 0; i < certlist.length; i++) {
            certVector.add(certlist[i].getCertificate());
        }
        jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_trusted_certs", certVector);
    }

    /**
     * Handles two identity kinds. A cert-plus-key identity sets the identity URL, private key URL
     * and password. A URL identity sets the identity URL and password. Any other identity type
     * adds nothing, and null or empty values are skipped individually.
     */
    private void addIdentityProperties(SoftJndiContext jndiCtx) {
        if (clientIdentity instanceof I_CertPlusKeyIdentity) {

            I_CertPlusKeyIdentity certIdentity =  (I_CertPlusKeyIdentity) clientIdentity;

            String certUrl = certIdentity.getCertUrl();
            if (certUrl != null && certUrl.length() > 0) {
                jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_identity", certUrl);
            }

            String keyUrl = certIdentity.getKeyUrl();
            if (keyUrl != null && keyUrl.length() > 0) {
                jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_private_key", keyUrl);
            }

            String pwd = certIdentity.getPassword();
            if (pwd != null && pwd.length() > 0) {
                jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_password", pwd);
            }
        } else if (clientIdentity instanceof I_UrlIdentity) {
            I_UrlIdentity p12Identity =  (I_UrlIdentity) clientIdentity;

            String url = p12Identity.getUrl();
            if (url != null && url.length() > 0) {
                jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_identity", url);
            }

            String pwd = p12Identity.getPassword();
            if (pwd != null && pwd.length() > 0) {
                jndiCtx.setProperty("com.tibco.tibjms.naming.ssl_password", pwd);
            }
        }
    }

	/**
	 * Keyed by operation name. Adding with an existing key replaces the earlier configuration.
	 */
	public void addOperationConfiguration(final String key, final OperationConfiguration opConfig) {
		operationConfigurations.put(key, opConfig);
	}
	
	/**
	 * Get all the operation configurations.
	 * 
	 * @return Iterator
	 */
	public Iterator getOperationConfigurations() {
		// Iteration follows HashMap order, not insertion order.
		return operationConfigurations.values().iterator();
	}
	
	/**
	 * Get all the operation names.
	 * 
	 * @return iterator
	 */
	public Iterator getOperationNames() {
		return operationConfigurations.keySet().iterator();
	}
	
	public OperationConfiguration getOperationConfiguration(
			final String operationName) {
		// Returns null for an operation name that was never added.
		return (OperationConfiguration)operationConfigurations.get(operationName);
	}
	
	public boolean isUsingProxy() {
		return usingProxy;
	}

	public void setUsingProxy(boolean usingProxy) {
		this.usingProxy = usingProxy;
	}

	public String getProxyIdentityName() {
		return proxyIdentityName;
	}

	public void setProxyIdentityName(String proxyClientIdentityName) {
		this.proxyIdentityName = proxyClientIdentityName;
	}

	public String getSslIdentityName() {
		return sslIdentityName;
	}

	public void setSslIdentityName(String sslIdentityName) {
		this.sslIdentityName = sslIdentityName;
	}

	/**
	 * Raw map from operation name to OperationConfiguration. It is protected, so subclasses share
	 * it.
	 */
	protected  Map operationConfigurations = new HashMap();
	protected RepoAgent repoAgent;

	/**
	 * Chooses and stores the connection manager in priority order: proxy first, then HTTPS, then
	 * plain HTTP. Within each branch, the NTLM flag for that hop picks a keyed variant built by
	 * string concatenation. Java concatenation writes a null part as the text "null".
	 */
	public void compileConnectionManager() throws SoapPluginException {
		if (usingProxy) {
			if (proxyNtlm) {
				// The key is proxyIdentityName followed directly by proxyDomainName, for example
				// "proxyUser" + "DOM" gives "proxyUserDOM".
				connectionManager = HttpConnectionManagerUtils.getConnectionManager(proxyIdentityName	+ proxyDomainName);
			} else {
				connectionManager = HttpConnectionManagerUtils.getConnectionManager();
			}
		} else if(overHttps) {
			
			PrintStream sslDebugTracer = null;
			if(trace) {
				sslDebugTracer = SecurityConstants.SECURITY_TRACER;
			}
			// If the endpoint URL cannot be parsed, the exception is discarded and hostname stays
			// null for the call below.
			String hostname = null;
			try {
				TransportUri transportUri = new TransportUri(endpointUrl);
				hostname = transportUri.getHost();				
			} catch(Exception e) {				
			}
			try {
				// For NTLM over HTTPS, three names are joined with no separator. For example,
				// "svc", "CORP" and "ssl1" give "svcCORPssl1".
				if (ntlmAuth) {
					connectionManager = HttpConnectionManagerUtils.getConnectionManager(sslDebugTracer, trustedCerts,
							clientIdentity, authIdentityName + domainName + sslIdentityName, hostname, verifyHostName, 
							strongCipherSuitesOnly);
				} else {
					connectionManager = HttpConnectionManagerUtils.getConnectionManager(sslDebugTracer, trustedCerts,
				                             clientIdentity, sslIdentityName, hostname, verifyHostName, strongCipherSuitesOnly);
				}
			} catch (HttpInitClientException e) {
				// Connection-manager setup failures are rethrown as a SoapPluginException runtime
				// client error that carries the original message.
				throw new SoapPluginException(e, MessageCode.RUNTIME_CLIENT_ERROR__S, e.getMessage());
			}
		} else {
			// Plain HTTP: only host NTLM matters here. proxyNtlm is ignored because usingProxy was
			// false.
			if (ntlmAuth) {
					connectionManager = HttpConnectionManagerUtils.getConnectionManager(authIdentityName + domainName);
			} else {
				connectionManager = HttpConnectionManagerUtils.getConnectionManager();
			}	
		}		
	}
	
	public String getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	/**
	 * These fields are package-private and have no default beyond Java's false or null. ntlmAuth
	 * applies to the target host and proxyNtlm to the proxy.
	 */
	boolean ntlmAuth;
	boolean proxyNtlm;
	String domainName;
	String proxyDomainName;
	String authIdentityName;

	/**
	 * @return whether NTLM auth should be used for the HTTP connection
	 */
	public boolean isNTLMAuth() {
		// True when either hop uses NTLM. SoapHttpRequestor relies on this to keep connections
		// open instead of sending Connection: close.
		return ntlmAuth || proxyNtlm;
	}

	/**
	 *
	 * @param isNTLMEnabled whether NTLM auth should be used for the HTTP connection
	 */
	public void setNTLMEnabled(final boolean isNTLMEnabled) {
		this.ntlmAuth = isNTLMEnabled;
	}

	/**
	 * @return whether NTLM auth is used for proxy
	 */
	public boolean isProxyNtlm() {
		return proxyNtlm;
	}

	/**
	 *
	 * @param ntlm whether NTLM auth is used for proxy
	 */
	public void setProxyNtlm(final boolean ntlm) {
		this.proxyNtlm = ntlm;
	}

	/**
	 * @return the domain name for host's authentication
	 */
	public String getDomainName() {
		return domainName;
	}

	/**
	 *
	 * @param dn the domain name for host's authentication
	 */
	public void setDomainName(final String dn) {
		this.domainName = dn;
	}

	/**
	 * @return the domain name for proxy's authentication
	 */
	public String getProxyDomainName() {
		return proxyDomainName;
	}

	/**
	 *
	 * @param proxyDN the domain name for proxy's authentication
	 */
	public void setProxyDomainName(final String proxyDN) {
		this.proxyDomainName = proxyDN;
	}

	/**
	 * @return the identity name for host's auth
	 */
	public String getAuthIdentityName() {
		return authIdentityName;
	}

	/**
	 *
	 * @param authIdentityName the identity name for host's auth
	 */
	public void setAuthIdentityName(final String authIdentityName) {
		this.authIdentityName = authIdentityName;
	}
}
