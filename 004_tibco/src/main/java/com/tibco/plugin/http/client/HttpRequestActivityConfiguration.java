/*
 * Builds, once at construction, the HTTP client settings for a request activity from its
 * configuration node: target and proxy authentication, redirects, TLS trust and client identity,
 * and the connection manager. The constructor calls configure, which runs a fixed sequence of
 * steps; each step reads the node through the shared utility classes and stores its result in a
 * field. Later steps read fields set by earlier ones, so the order of calls in configure matters.
 * Each repository, security or certificate failure is rethrown as an HttpInitClientException
 * carrying a message code. Callers read the results through the IHttpClientConfiguration getters,
 * and trace messages go to the activity context only while tracing is on.
 */
package com.tibco.plugin.http.client;

import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.http.client.authscheme.InstrumentedNtlmAuthScheme;
import com.tibco.plugin.share.http.client.HttpConnectionManagerUtils;
import com.tibco.plugin.share.http.client.HttpInitClientException;
import com.tibco.plugin.share.http.client.HttpRequestActivityXiNodeUtilities;
import com.tibco.plugin.share.http.client.IHttpClientConfiguration;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.plugin.share.http.objFact.ProxyConnection;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.plugin.share.security.of.I_UserIdPasswordIdentity;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.NTLMScheme;

class HttpRequestActivityConfiguration implements IHttpClientConfiguration
{

    boolean useProxy;

    boolean proxyWithAuth;

    ProxyConnection proxyConnection;

    boolean acceptsRedirects;

    Credentials credentials;

    Credentials proxyCredentials;

    String trustedCAStoreName;

    boolean verifyHostName;

    TrustedCerts trustedCerts;

    String identityName;

    Identity clientIdentity;

    boolean overHttps;

    boolean overHttp;

    boolean strongCipherSuitesOnly;

    boolean compatible2X;
               
    boolean newMimeSupport;
    
    /**
     * Must be non-null before configure runs, because logMsg and configureConnectionManager call
     * it without a null check.
     */
    private ActivityContext activityContext = null;
    private HttpConnectionManager connectionManager;

    boolean basicAuthRequired;
    boolean ntlmRequired;
    boolean proxyNtlm;
    String domainName;
    String proxyDomainName;
    String authIdentityName;

    protected HttpRequestActivityConfiguration(XiNode configNode, RepoAgent agent, ActivityContext ctx) throws HttpInitClientException
    {
        // Set before configure so the trace calls made during configuration have a context to
        // write to.
        activityContext = ctx;
        configure(configNode, agent);
    }

    public boolean isStrongCipherSuitesOnly()
    {
        return strongCipherSuitesOnly;
    }

    public boolean isUsingProxy()
    {
        return useProxy;
    }

    public boolean isProxyWithAuth()
    {
        return proxyWithAuth;
    }

    public String getProxyHost()
    {
        // Returns null when no proxy was configured, either because proxy use is off or because
        // the configuration node was null.
        return proxyConnection != null ? proxyConnection.getProxyHost() : null;
    }

    public String getProxyPort()
    {
        // Like getProxyHost, returns null when there is no proxy connection.
        return proxyConnection != null ? proxyConnection.getProxyPort() : null;
    }

    public HttpConnectionManager getConnectionManager()
    {
        return connectionManager;
    }

    public Credentials getCredentials()
    {
        return credentials;
    }

    public Credentials getProxyCredentials()
    {
        return proxyCredentials;
    }

    public boolean isAcceptsRedirects()
    {
        return acceptsRedirects;
    }

    protected String getTrustedCAStoreName()
    {
        return trustedCAStoreName;
    }

    public boolean isVerifyHostName()
    {
        return verifyHostName;
    }

    /**
     * Always reports the trusted server certificates as PKCS7, whatever the configuration holds.
     */
    protected String getServerCertificateType()
    {
        return "PKCS7";//$NON-NLS-1$  
    }

    public TrustedCerts getTrustedCerts()
    {
        return trustedCerts;
    }

    public String getIdentityName()
    {
        return identityName;
    }

    public Identity getClientIdentity()
    {
        return clientIdentity;
    }

    public boolean isCompatible2X()
    {
        return compatible2X;
    }
    
    public boolean isNewMimeSupport()
    {
    	return newMimeSupport;
    }

    public boolean isOverHttps()
    {
        return overHttps;
    }

    protected boolean isOverHttp()
    {
        return overHttp;
    }

    /**
     * With a null node nothing is read, so every flag stays false and every reference stays null,
     * including connectionManager.
     */
    private void configure(XiNode configNode, RepoAgent agent) throws HttpInitClientException
    {
        if(configNode != null)
        {
            configureCompatibility(configNode);
            // The basic-auth and NTLM flags must be set before configureBasicAuthIdentity, which
            // only fetches an identity when one of them is true.
            configureBasicAuth(configNode);
            configureNtlmUse(configNode);
            // useProxy must be set before configureProxy and configureConnectionManager read it.
            configureProxyUse(configNode);
            configureProxy(configNode, agent);
            configureRedirects(configNode);
            configureBasicAuthIdentity(configNode, agent);
            // overHttps gates every TLS step that follows, so it must be read before them.
            configureOverHttps(configNode);
            // The CA store name must be known before configureTrustedCerts resolves it, and the
            // SSL identity name before configureClientIdentity uses it.
            configureTrustedCAStore(configNode, agent);
            configureTrustedCerts(agent);
            configureHostNameVerification(configNode);
            configureSslIdentity(configNode);
            configureClientIdentity(agent);
            configureStrongCipherSuites(configNode);
            // Runs after the other configuration steps because it reads the proxy, NTLM, domain,
            // trust, identity, host-verification and cipher settings they produce.
            configureConnectionManager(configNode);
            configureNewMimeSupport(configNode);

        }
    }

    private void configureBasicAuth(XiNode configNode)
    {
        basicAuthRequired = HttpRequestActivityXiNodeUtilities.getUseBasicAuthInSendReceiveConfig(configNode);

        logMsg("Configure Require Basic Authentication: " + basicAuthRequired);
    }

    private void configureNewMimeSupport(XiNode configNode) {
		newMimeSupport = HttpRequestActivityXiNodeUtilities.isNewMimeSupportEnabled(configNode);
		logMsg("Configure Use New Mime Support mode: " + newMimeSupport);
	}



	private void configureCompatibility(XiNode configNode)
    {
        compatible2X = HttpRequestActivityXiNodeUtilities.getCompatibility20InSendReceiveConfig(configNode);

        logMsg("Configure Use 2.X Backward-compatibility mode: " + compatible2X);
    }
    
    /**
     * Outside HTTPS the flag keeps its default of false.
     */
    private void configureStrongCipherSuites(XiNode configNode)
    {
        if (isOverHttps())
        {
            strongCipherSuitesOnly = SSLClientUtilities.getStrongCiphetSuitesOnly(configNode);
            logMsg("Configure Use Strong Cipher Suites Only: " + strongCipherSuitesOnly);
      }
    }
    
    private void configureProxyUse(XiNode configNode)
    {
          useProxy = HttpRequestActivityXiNodeUtilities.getUseProxyInSendReceiveConfig(configNode);

          logMsg("Configure Use proxy: " + useProxy);
    }
    
    /**
     * Only runs when proxy use is on; a repository failure while loading the proxy connection
     * becomes code BW-HTTP-100119.
     */
    private void configureProxy(XiNode configNode, RepoAgent agent) throws HttpInitClientException
    {
        if (isUsingProxy())
        {
            try {
                proxyConnection = HttpRequestActivityXiNodeUtilities.retrieveProxyConnectionInSendReceive(agent, configNode);

                logMsg("Configure Proxy: " + proxyConnection.getProxyHost() + ":" + proxyConnection.getProxyPort() + "Identity:" + proxyConnection.getIdentityName());
                
                configureProxyAuth(proxyConnection, agent);
                
             } catch (ObjectRepoException e) {
                throw new HttpInitClientException(e, "BW-HTTP-100119");
            } 
        }
    }
    
    private void configureRedirects(XiNode configNode)
    {
        acceptsRedirects = HttpRequestActivityXiNodeUtilities.getAcceptRedirectsInSendReceiveConfig(configNode);

        logMsg("Configure Accepts Redirects: " + acceptsRedirects);
    }
    
    /**
     * A non-empty proxy identity name turns on proxy authentication and builds proxy credentials
     * from that user/password identity. An empty name with authentication enabled on the proxy
     * connection fails with BW-HTTP-100114. An empty name with authentication disabled leaves
     * proxyWithAuth false and proxyCredentials null.
     */
    private void configureProxyAuth(ProxyConnection pConnection, RepoAgent agent) throws HttpInitClientException
    {
        String proxyIdentityName =pConnection.getIdentityName();
         if (proxyIdentityName!=null && !proxyIdentityName.equals(""))
         {
            proxyWithAuth = true;
            try
            {
                I_UserIdPasswordIdentity pIdentity = (I_UserIdPasswordIdentity)IdentityUtilities.fetchIdentity(proxyIdentityName,agent);
                String user = pIdentity.getUserId();
                String password = pIdentity.getPassword();
                proxyNtlm = pConnection.isNTLMAuthScheme();
                proxyDomainName = pConnection.getAuthDomainName();
                // For example, an NTLM proxy whose domain is null or "" fails with BW-HTTP-100800
                // before any credentials are built.
                if(proxyNtlm && (null == proxyDomainName || "".equals(proxyDomainName)))//$NON-NLS-1$
                {
                	throw new HttpInitClientException("BW-HTTP-100800");
                }
                proxyCredentials = createCredentials(user, password, proxyNtlm, proxyDomainName);
            }catch (ObjectRepoException e) {
                // Repository and security failures while fetching the proxy identity share code
                // BW-HTTP-100118.
                throw new HttpInitClientException(e, "BW-HTTP-100118");
            } catch (AXSecurityException e)  {
                throw new HttpInitClientException(e, "BW-HTTP-100118");
            } 
          }
           else if (pConnection.isAuthEnabled())
           {
               throw new HttpInitClientException("BW-HTTP-100114");
           }


    }
   
    
    /**
     * Runs only when basic or NTLM authentication is required. When both flags are true,
     * ntlmRequired makes createCredentials build NT credentials. Repository and security failures
     * are both reported as BW-HTTP-100120.
     */
    private void configureBasicAuthIdentity(XiNode configNode, RepoAgent agent) throws HttpInitClientException
    {
        if (basicAuthRequired ||ntlmRequired)
        {
           authIdentityName = HttpRequestActivityXiNodeUtilities.getBasicAuthIdentityName(configNode);
            I_UserIdPasswordIdentity identity = null;
            try
            {
                // If the fetch throws AXSecurityException, it is reported as an
                // HttpInitClientException.
                try {
                    identity = (I_UserIdPasswordIdentity)IdentityUtilities.fetchIdentity(authIdentityName, agent);
                } catch (AXSecurityException e) {
                    throw new HttpInitClientException(e, "BW-HTTP-100120");
                }
                String user = identity.getUserId();
                String lPassword = identity.getPassword();
                // The domain is read even for basic authentication; createCredentials ignores it
                // when NTLM is off.
                domainName = HttpRequestActivityXiNodeUtilities.getDomainNameForNTLMAuthInSendReceiveConfig(configNode);
                credentials = createCredentials(user, lPassword, ntlmRequired, domainName);
            }
            catch (ObjectRepoException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100120");
            } 
        }
    }
    
    /**
     * Over HTTPS a trusted CA store name is mandatory; a null or empty name fails with
     * BW-HTTP-100104.
     */
    private void configureTrustedCAStore(XiNode configNode, RepoAgent agent) throws HttpInitClientException
    {
        if (isOverHttps())
        {
            
            trustedCAStoreName = SSLClientUtilities.getTrustedCAStoreNameInSendReceiveConfig(configNode);

            if(trustedCAStoreName == null || trustedCAStoreName.equals("")) //$NON-NLS-1$
            {
                throw new HttpInitClientException(
                        "BW-HTTP-100104"); //$NON-NLS-1$
            }
            
            logMsg("Configure Trusted CA Store Name: " + trustedCAStoreName);
        }
    }    
    
    private void configureHostNameVerification(XiNode configNode)
    {
        if (isOverHttps())
        {
            verifyHostName = new Boolean(SSLClientUtilities.getUseHostNameVerification(configNode)).booleanValue();
            logMsg("Configure Verify Host Name: " + verifyHostName);
        }
    }
    
    private void configureSslIdentity(XiNode configNode)
    {
        if (isOverHttps())
        {
            identityName = SSLClientUtilities.getIdentityName(configNode);
            logMsg("Configure SSL Identity Name: " + identityName);
        }
    }
    
    
    /**
     * Resolves the project-relative CA store name to an absolute URI and takes the trusted
     * certificates for it from the shared TrustedCertsCache. I/O and repository errors map to
     * BW-HTTP-100110, certificate errors to 100112, and security errors to 100111.
     */
    private void configureTrustedCerts(RepoAgent agent) throws HttpInitClientException
    {
        if (isOverHttps())
        {
            try
            {
                String resolvedCertificateFile=
                    agent.getAbsoluteURIFromProjectRelativeURI(getTrustedCAStoreName());
                trustedCerts = TrustedCertsCache.getInstance().getTrustedCerts(resolvedCertificateFile,agent);
            }
            catch (IOException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100110"); 
            }
            catch (CertificateException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100112"); 
            }
            catch (AXSecurityException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100111"); 
            } 
            catch (ObjectRepoException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100110"); 
            } 
        }
    }
    
    /**
     * A client identity is created only over HTTPS when an SSL identity name is set; otherwise
     * clientIdentity stays null.
     */
    private void configureClientIdentity(RepoAgent agent) throws HttpInitClientException
    {
        if (isOverHttps() && (getIdentityName() != null && ! getIdentityName().equals(""))) //$NON-NLS-1$
        {
            try
            {
                clientIdentity = 
                    IdentityUtilities.createIdentity(getIdentityName(), agent);
            }
            catch (ObjectRepoException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100107");
            } 
            catch (AXSecurityException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100108");
            } 
            catch (IOException e)
            {
                throw new HttpInitClientException(e, "BW-HTTP-100109");
            }
        }
    }
    
    
    private void configureOverHttps(XiNode configNode) throws HttpInitClientException
    {
        overHttps = HttpRequestActivityXiNodeUtilities.getOverHTTPSInSendReceiveConfig(configNode);
    }
         
    /**
     * Chooses how to obtain the connection manager. With a proxy, NTLM proxy auth passes the proxy
     * identity name joined to the proxy domain, and otherwise the no-argument variant is used.
     * Without a proxy, HTTPS uses the TLS variant and plain HTTP uses the string or no-argument
     * variant. Example: authIdentityName "id/u", domainName "D" and identityName null give the
     * NTLM HTTPS string "id/uDnull", because Java writes null as "null" when concatenating
     * strings.
     */
    private void configureConnectionManager(XiNode configNode) throws HttpInitClientException
    {
        if (useProxy)
        {
            if (proxyNtlm) {
                connectionManager = HttpConnectionManagerUtils.getConnectionManager(proxyConnection.getIdentityName()+proxyDomainName);
            } else {
                connectionManager = HttpConnectionManagerUtils.getConnectionManager();
            }
            
        }
        else // proxyConnection is not configured
        {
           if(isOverHttps())
           {

            // The security tracer stream is passed only while tracing, so TLS tracing follows the
            // activity's trace setting.
            PrintStream ps = activityContext.isTracing()? SecurityConstants.SECURITY_TRACER : null;
            String hostConfig = HttpRequestActivityXiNodeUtilities.getServerHostInSendReceiveConfig(configNode);
            // For NTLM the string also carries the auth identity and domain, so two configurations
            // that differ only in NTLM user or domain pass different strings.
            if(ntlmRequired){ 
                connectionManager = HttpConnectionManagerUtils.getConnectionManager(
                            ps,
                            trustedCerts,
                            clientIdentity,
                            authIdentityName+domainName+identityName,
                            hostConfig,
                                verifyHostName, strongCipherSuitesOnly);
            } else {
             connectionManager = HttpConnectionManagerUtils.getConnectionManager(
                             ps,
                             trustedCerts,
                             clientIdentity,
                             identityName, 
                             hostConfig,
                                 verifyHostName, strongCipherSuitesOnly);
            }       
           } 
           
         else if(ntlmRequired)
         {
              connectionManager =  HttpConnectionManagerUtils.getConnectionManager(authIdentityName+domainName);
         } else 
         {
                connectionManager =  HttpConnectionManagerUtils.getConnectionManager();
         }
        }
    }
    
    /**
     * Messages are dropped unless the activity context is tracing.
     */
    protected void logMsg(String msg)
    {
        if (activityContext.isTracing())
            activityContext.trace(msg);
    }

    protected boolean isBasicAuth()
    {
        return basicAuthRequired;
    }
    @Override
    public boolean isNTLMAuth() 
    {
        // True when either the target server or the proxy uses NTLM.
        return ntlmRequired ||proxyNtlm ;
    }

    /**
     * Only changes the flag; the credentials and connection manager built during configure are not
     * rebuilt.
     */
    public void setNTLMEnabled(boolean enableNtlm)
    {
        ntlmRequired = enableNtlm;
    }

    public boolean isProxyNtlm() {
        return proxyNtlm;
    }
    public String getDomainName()
    {
        return domainName;
    }

    public String getProxyDomainName()
    {
        return proxyDomainName;
    }


      public String getAuthIdentityName()
      {
          return authIdentityName;
      }

    private void configureNtlmUse(XiNode configNode) {
        ntlmRequired = HttpRequestActivityXiNodeUtilities.getUseNTLMAuthInSendReceiveConfig(configNode);
        logMsg("Configure Require NTLM Authentication: " + ntlmRequired);
    }
   
    /**
     * Builds NT credentials for NTLM, or plain user/password credentials otherwise. The local host
     * name is looked up on a best-effort basis and stays null if the lookup fails. For NTLM, the
     * scheme is registered in the process-wide AuthPolicy table, so the choice affects every
     * commons-httpclient client in the JVM.
     */
    static private Credentials createCredentials(String userName,String password, boolean isNTLM,String domainName) 
    {
    	Credentials credentials = null;
     
    	String hostName = null;
        try
        {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            //$JL-EXC$
        }
        
        
        if(isNTLM)
        {
            // The bw.plugin.authentication.ntlmImpl property equal to JCIFS, in any letter case,
            // selects the instrumented scheme; any other value or an unset property selects the
            // library's NTLMScheme.
            if("JCIFS".equalsIgnoreCase(PluginProperties.getProperty("bw.plugin.authentication.ntlmImpl"))) {//$NON-NLS-1$ //$NON-NLS-2$            	
            	AuthPolicy.registerAuthScheme(AuthPolicy.NTLM, InstrumentedNtlmAuthScheme.class);               	
            } else {
            	AuthPolicy.registerAuthScheme(AuthPolicy.NTLM, NTLMScheme.class);          		
            }
            credentials = new NTCredentials(userName, password, hostName, domainName);
        }
        else
        {
            credentials = new UsernamePasswordCredentials(userName, password);
        }        
       
        return credentials;
    }

  
}
