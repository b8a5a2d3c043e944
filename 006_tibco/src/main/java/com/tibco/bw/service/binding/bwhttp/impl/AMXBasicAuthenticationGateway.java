/*
 * Checks a username and password by posting a fixed SOAP 1.2 request to a remote administrator
 * service over HTTP or HTTPS, carrying them as HTTP basic credentials, and counts any reply
 * message as a successful login. The constructors build the endpoint URI once. Over HTTPS they
 * also load trusted certificates and an optional client identity, which the inner client
 * configuration hands to the transport. Each authenticateUser call builds a fresh configuration,
 * transport driver, message and ReplyProcessor, sends asynchronously, then blocks on the
 * processor's semaphore until a reply or an exception arrives. The timeout and debug flag are read
 * on every call, so a setter takes effect on the next call.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.core.Engine;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.share.http.client.HttpClientUtilities;
import com.tibco.plugin.share.http.client.HttpConnectionManagerUtils;
import com.tibco.plugin.share.http.client.IHttpClientConfiguration;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.plugin.share.security.context.impl.DefaultUsernamePasswordToken;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.impl.transport.JakartaTransportContext;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.security.cert.CertificateException;
import java.util.concurrent.Semaphore;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gateway to communicate with the server to establish a handshake.
 * The general mechanism of basic authentication is:
 * 1. Send a simple SOAP message to the AMX administrator endpoint on the given host and port
 * 2. Attach a credential to it (given by the user), which is just the username and password
 * 3. If the user gets a reply, the user is authenticated.
 *
 */
public class AMXBasicAuthenticationGateway {

	/**
	 * The SOAP action travels as a parameter of the application/soap+xml type; prepareMessage sets
	 * this one value both in the context's content-type field and on the body entity.
	 */
	private static final String CONTENT_TYPE = "application/soap+xml;charset=UTF-8;action=\"urn:getServerBaseURL\"";
	/**
	 * The request body is constant and carries no user data; the only thing that differs between
	 * calls is the credentials on the HTTP layer.
	 */
	private static final String REQUEST_ENVELOPE =
		"<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" " +
		"xmlns:ent=\"http://enterprise.amx.api.admin.amf.tibco.com\"><soap:Header/>" +
		"<soap:Body><ent:getServerBaseURL><ent:wsiCompliance>1</ent:wsiCompliance>" +
		"</ent:getServerBaseURL></soap:Body></soap:Envelope>";

    /**
     * Encoded once with the platform default charset and reused as the body of every request; the
     * envelope text is plain ASCII.
     */
    private static final byte[] requestEnvelopeBytes = REQUEST_ENVELOPE.getBytes();
	
    private Logger logger = LoggerFactory
			.getLogger(AMXBasicAuthenticationGateway.class);
    
    /**
     * False until setDebugAuthentication(true); when set, getDebugTracer hands the security tracer
     * stream to each new transport driver.
     */
    private boolean debugAuthentication;
    /**
     * Stays 0 until setAuthenticationTimeout is called, and is clamped by getNormalizedTimeout
     * before it reaches sendMessage.
     */
    private int authenticationTimeout;

	/**
	 * Both constructors ask the engine for a pool of this name with size 10, and it is passed to
	 * every transport driver created here.
	 */
	private ThreadPool threadPool;
    private TransportUri transportUri;
    /**
     * Only the second constructor can set this to true; the inner configuration class reads it
     * both in its initializer and in isOverHttps.
     */
    private boolean overHttps = false;
	/**
	 * Set only over HTTPS; clientIdentity additionally stays null when no identity URI is
	 * configured.
	 */
	private TrustedCerts trustedCerts;
	private Identity clientIdentity;    

    /**
     * Plain HTTP gateway: no certificates or client identity are loaded, so the configuration
     * returns null for both.
     */
    public AMXBasicAuthenticationGateway(String hostName, String port) throws MalformedURLException {
    	
        threadPool = Engine.getThreadPool("AMXBasicAuthenticationThreadPool", 10);
        
        initTransportUri(hostName, port, false);
    }

    public AMXBasicAuthenticationGateway(
    		String hostName, String port, RepoAgent agent, boolean overHttps,
    		String trustedCertsURI, String clientIdentityURI
    	) throws CertificateException, AXSecurityException, IOException, ObjectRepoException {
    
    	// Assigned before isOverHttps() is checked below, because that check reads the field
    	// rather than the parameter.
    	this.overHttps = overHttps;
    	
    	threadPool = Engine.getThreadPool("AMXBasicAuthenticationThreadPool", 10);        
        initTransportUri(hostName, port, overHttps);

        // Certificates are loaded before the identity; an exception from either leaves
        // construction failed.
        if (this.isOverHttps()) {
            loadTrustedCerts(trustedCertsURI, agent);
            loadClientIdentity(clientIdentityURI, agent);
        }
    }

    /**
     * Creates a UsernamePasswordToken for the given credentials if they
     * authenticate successfully, otherwise returns null.
     */
    public UsernamePasswordToken createUsernamePassword(String username, String password) throws AXSecurityException, IOException {

        // Null or empty username or password yields null without contacting the server, because
        // the && chain short-circuits before authenticateUser; for example ("bob", "") returns
        // null and sends no request.
        UsernamePasswordToken st = null;

        if ((username != null) 
        		&& !username.equals("") 
        		&& (password != null) 
        		&& !password.equals("")
        		&& authenticateUser(username, password)) {
            st = new DefaultUsernamePasswordToken(username, password);
        }
        
        return st;
    }

    /**
     * Determines whether specified user is authenticated. A reply from
     * the server for the given credentials returns true.
     */
    public boolean authenticateUser(String username, String password) throws IOException, AXSecurityException {
    	
    	// Pass credentials to verify
    	Credentials credentials = new UsernamePasswordCredentials(username, password);
    	// A new configuration per call keeps each call's credentials apart; its initializer picks
    	// a pooled connection manager only when not over HTTPS.
    	AMXBasicAuthHTTPClientConfig config = new AMXBasicAuthHTTPClientConfig(credentials);
    	
    	// Create transport driver and message
    	TransportDriver transportDriver = HttpClientUtilities.createTransportDriver(
    			transportUri, config, false, 
    			false, getDebugTracer(), getThreadPool(), false);
    	
        DefaultTransportMessage message = new DefaultTransportMessage();
        // The driver must exist first because prepareMessage asks it to create the transport
        // context for the endpoint URI.
        prepareMessage(transportDriver, config, message);

        // A fresh processor is needed for each call, since its semaphore starts with zero permits
        // and its fields hold the outcome of just one send.
        ReplyProcessor replyProcessor = new ReplyProcessor();
        transportDriver.sendMessage(message, replyProcessor, getNormalizedTimeout());
        
    	// Blocks until processMessage or processReplyException releases a permit; only a delivered
    	// reply message gives true, and an exception reply gives false.
    	return replyProcessor.isReplySuccess();
    }

    /**
     * Enables or disables output of verbose debugging information.
     */
	public void setDebugAuthentication(boolean debugAuthentication) {
        this.debugAuthentication = debugAuthentication;
    }

    private PrintStream getDebugTracer() {
        PrintStream debugTracer = null;

        if (debugAuthentication) {
            debugTracer = SecurityConstants.SECURITY_TRACER;
        }

        return debugTracer;
    }

    private ThreadPool getThreadPool() {
        return threadPool;
    }
    
    private void initTransportUri(String hostName, String port, boolean overHttps) throws MalformedURLException {
    	transportUri = new TransportUri(buildEndpointUrl(hostName, port, overHttps));
    }

    private String buildEndpointUrl(String hostName, String port, boolean overHttps) {
    	
    	String schemePrefix = overHttps ? "https" : "http";
    	
    	String endpointUrl = 
    		schemePrefix 
    		+ "://" 
    		+ hostName 
    		+ ":" 
    		+ port 
    		+ "/amxadministrator.httpbasic/services/EnterpriseService";
    	
        if (logger.isDebugEnabled()) {
            logger.debug("Setting endpointURL [" + endpointUrl + "]");
        }
        
        return endpointUrl;
    }

    private static byte[] getRequestEnvelopeBytes() {
    	return requestEnvelopeBytes;
    }

    private static String getContentType() {
    	return CONTENT_TYPE;
    }

    /**
     * Specifies the timeout value for the authentication transport messages.
     * @param timeoutSeconds the timeout value for sending messages 
     * during authentication; negative values are treated as 0.
     */
    public void setAuthenticationTimeout(int timeoutSeconds) {
    	this.authenticationTimeout = timeoutSeconds;
    }

    private int getAuthenticationTimeout() {
    	return this.authenticationTimeout;
    }
    
    /**
     * Example: a stored value of -5 is sent as 0, and 30 is sent unchanged.
     */
    private int getNormalizedTimeout() {
    	return nonNegative(getAuthenticationTimeout());
    }
    
    private int nonNegative(int value) {
    	int result = value;
    	
        if (result < 0) {
        	result = 0;
        }
            
        return result;
    }
    
    private boolean isOverHttps() {
    	return this.overHttps;
    }

    /**
     * The project-relative URI is resolved to an absolute one before the certificate cache is
     * consulted.
     */
    private void loadTrustedCerts(String configuredCertsUri, RepoAgent repoAgent) 
    	throws CertificateException, AXSecurityException, IOException, ObjectRepoException {
    	
    	String absoluteCertsUri = 
    		repoAgent.getAbsoluteURIFromProjectRelativeURI(configuredCertsUri);

        this.trustedCerts = 
        	TrustedCertsCache
        		.getInstance().getTrustedCerts(absoluteCertsUri, repoAgent);
    }
    
    private void loadClientIdentity(String configuredIdentityUri, RepoAgent repoAgent)
    	throws AXSecurityException, ObjectRepoException, IOException {
    	
		// With a null or empty URI the client identity stays null, so over HTTPS the trusted
		// certificates are loaded but the identity is optional.
		if (configuredIdentityUri != null && !"".equals(configuredIdentityUri)) {
			this.clientIdentity = IdentityUtilities.createIdentity(configuredIdentityUri, repoAgent);
		}    	
    }
    
    private void prepareMessage(TransportDriver transportDriver, IHttpClientConfiguration configuration, TransportMessage message) {

        // The cast expects the driver to produce a JakartaTransportContext, whose host
        // configuration the proxy setup needs.
        JakartaTransportContext transportContext = 
        	(JakartaTransportContext) transportDriver.createTransportContext(transportUri);
        HttpClientUtilities.prepareConnectionForProxy(transportContext.getHostConfiguration(), configuration);
        
        message.setTransportContext(transportContext);
        transportContext.getFieldMap().put("http:method", "POST");
        // Redirects are turned off, so only a reply from the addressed endpoint itself can count
        // as success.
        transportContext.getFieldMap().put("http:acceptRedirects", false);

        String contentType = getContentType();
        // The field key is stored in lower case, as content-type.
        message.getTransportContext().getFieldMap().put("Content-Type".toLowerCase(), contentType);

        TransportEntity body = new DefaultTransportEntity();
        body.setContent(getRequestEnvelopeBytes());
        body.setContentType(contentType);
        message.setBody(body);
    }
    
	/**
	 * One-shot callback that turns the asynchronous send into a blocking result: each callback
	 * releases one permit and isReplySuccess takes one.
	 */
	class ReplyProcessor implements TransportApplication {

    	private TransportMessage replyMessage;
    	private TransportContext replyMessageContext;
    	private Exception replyException;
    	/**
    	 * Created with zero permits, so acquire waits until one of the two callbacks has run.
    	 */
    	private Semaphore replyArrivedSignal;
    	
    	{
    		replyArrivedSignal = new Semaphore(0);
    	}
    	
    	@Override
		public void processMessage(TransportMessage messageArg) {
    		replyMessage = messageArg;
    		replyArrivedSignal.release();
    	}

    	@Override
		public void processReplyException(TransportContext transportContextArg, Exception exceptionArg) {
    		replyMessageContext = transportContextArg;
    		replyException = exceptionArg;
			replyArrivedSignal.release();
    	}
    	
        public boolean isReplySuccess() {
        	
        	try {
				// If the wait is interrupted, the stack trace is printed and the result is read
				// straight away.
				replyArrivedSignal.acquire();
			} catch (InterruptedException exceptionArg) {
				exceptionArg.printStackTrace();
			}
			
        	return (replyMessage != null);
        }
    }

	/**
	 * Fixed client settings: host name verification and strong cipher suites are on, with no proxy
	 * and no NTLM; credentials belong to the instance, while certificates and identity come from
	 * the enclosing gateway.
	 */
	class AMXBasicAuthHTTPClientConfig implements IHttpClientConfiguration {

		private HttpConnectionManager connectionManager;	
		private Credentials credentials;
		
		{
	        // Runs before the constructor body and reads the outer overHttps; over HTTPS the
	        // connection manager stays null.
	        if (!overHttps) {
	            connectionManager = HttpConnectionManagerUtils.getConnectionManager();
	        }
		}
		
		public AMXBasicAuthHTTPClientConfig(Credentials credentialsArg) {
			credentials = credentialsArg;
		}
		
		@Override
		public HttpConnectionManager getConnectionManager() {
			return connectionManager;
		}

		@Override
		public boolean isOverHttps() {
			return overHttps;
		}

		@Override
		public Credentials getCredentials() {
			return credentials;
		}

		@Override
		public Identity getClientIdentity() {
			return clientIdentity;
		}

		@Override
		public TrustedCerts getTrustedCerts() {
			return trustedCerts;
		}

		@Override
		public boolean isVerifyHostName() {
			return true;
		}

		@Override
		public boolean isStrongCipherSuitesOnly() {
			return true;
		}

		@Override
		public String getProxyHost() {
			return null;
		}

		@Override
		public String getProxyPort() {
			return null;
		}

		@Override
		public Credentials getProxyCredentials() {
			return null;
		}

		@Override
		public boolean isNTLMAuth() {
			return false;
		}
	}
}
