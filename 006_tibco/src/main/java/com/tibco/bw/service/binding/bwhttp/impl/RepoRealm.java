/*
 * Authenticates HTTP requests from the Basic Authorization header and returns a username/password
 * token, or null when the request is not authenticated. authenticate reads the header from the
 * servlet request, and parseBasicCredentials decodes it and asks for a token. The constructor
 * reads plugin properties to choose the token source: an AMX authentication gateway or the service
 * domain's security manager.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.plugin.share.siapi.impl.security.DefaultSiPortRealm;
import com.tibco.pof.entity.EntityNotFoundException;
import com.tibco.security.AXSecurityException;
import com.tibco.share.util.Trace;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.CertificateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;
import java.util.Locale;

public class RepoRealm extends DefaultSiPortRealm {

	private Logger logger = LoggerFactory.getLogger(RepoRealm.class);
	
    private boolean useAmxBasicAuth;
    private AMXBasicAuthenticationGateway amxGateway;
    /**
     * Trace object for the info role; it may be null, which parseBasicCredentials checks before
     * tracing.
     */
    Trace trace = Trace.lookupTraceObject("infoRole");
    /**
     * Read once at construction and included in each trace message.
     */
    String engineName = Engine.getEngineContext().getEngineName();
	
	
    public UsernamePasswordToken authenticate(TransportMessage message) {

		String pswdhdr = ((ServletContext) message.getTransportContext()).getRequestMessage().getHeader("Authorization");
		
		UsernamePasswordToken token = null;
		// Without an Authorization header no token is built, and the result is null.
		if (pswdhdr != null) {
			token = parseBasicCredentials(pswdhdr);
		} 
		
		return token;		
	}

	private UsernamePasswordToken parseBasicCredentials(String basicCredentials) {
		Base64.Decoder b64 = Base64.getMimeDecoder();
		String username = null; 
		String password = null;
		
		UsernamePasswordToken token = null;

		
		// The match ignores case and may fall anywhere in the header; index + 6 skips the five
		// letters and one separator. For Basic followed by the base64 of user:pw, index is 0 and
		// the encoded part starts at 6. It decodes to user:pw, which is split at the first colon
		// into user and pw, so a password may itself contain colons.
		int index = basicCredentials.toUpperCase(Locale.ROOT).indexOf("BASIC");
		if (index != -1) {
			try {
				String bp = basicCredentials.substring(index + 6);
				// The MIME decoder skips characters outside the base64 alphabet, and the bytes
				// become text in the platform default charset.
				bp = new String(b64.decode(bp));
				index = bp.indexOf(':');
				// Decoded text without a colon makes index -1, so substring throws; the generic
				// catch handles it and the token stays null.
				username = bp.substring(0, index);
				password = bp.substring(index + 1, bp.length());
				
				// Any exception from either token source is printed, and the token stays null.
				if (useAmxBasicAuth) {
					token = amxGateway.createUsernamePassword(username, password);
				} else {
					token = ServiceDomain.getInstance().getSecurityManager().createUsernamePassword(username, password);	
				}		
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (EntityNotFoundException enfe) {
				enfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Tracing runs only when the header named Basic. The message carries the username, the
			// engine name and whether a token was created, but not the password.
			if(trace!=null && trace.isOn()){
		        TraceMessageBW msg = TraceMessageBW.build("BW-HTTP-100700", username, engineName, (token!=null));
		        trace.trace(msg);
        }	
		}
		return token;		
	}	
	
	public RepoRealm(String name, RepoAgent repoAgent) {
		super(name);
		
		
		

	    // Defaults to false, so without the property, tokens come from the service domain's
	    // security manager.
	    useAmxBasicAuth = PluginProperties.getBoolean("bw.plugin.http.server.amxAuth.useAMXBasicAuth", false);
		
		if (useAmxBasicAuth) {
			String amxAdminHost = PluginProperties.getString("bw.plugin.http.server.amxAuth.amxAdminHost", "localhost");
			String amxAdminPort = PluginProperties.getString("bw.plugin.http.server.amxAuth.amxAdminPort", "8120");
			
			boolean https = PluginProperties.getBoolean("bw.plugin.http.server.amxAuth.isSecure", false);

			String trustedCerFile = PluginProperties.getString("bw.plugin.http.server.amxAuth.trustStore", "");
			String clientCertificateFile = PluginProperties.getString("bw.plugin.http.server.amxAuth.clientIdentity", "");
			
			try {
				// Create AMX Basic Authentication Gateway
				if (!https) {
					// Plain HTTP needs only the host and port; HTTPS also passes the repository
					// agent, trust store and client identity.
					this.amxGateway = new AMXBasicAuthenticationGateway(amxAdminHost, amxAdminPort);
				} else {
					this.amxGateway = new AMXBasicAuthenticationGateway(amxAdminHost, amxAdminPort, repoAgent, https, trustedCerFile, clientCertificateFile);
				}

				int authenticationTimeout = PluginProperties.getInt("bw.plugin.http.server.amxAuth.authenticationTimeout", 0);
				this.amxGateway.setAuthenticationTimeout(authenticationTimeout);
				
				boolean debugAuthentication = PluginProperties.getBoolean("bw.plugin.http.server.amxAuth.debugAuthentication", false);
				this.amxGateway.setDebugAuthentication(debugAuthentication);
			} catch (MalformedURLException e) {
				logger.error("Error creating AMX Basic Authentication Gateway", e);
			} catch (CertificateException e) {
				logger.error("Error creating AMX Basic Authentication Gateway", e);
			} catch (AXSecurityException e) {
				logger.error("Error creating AMX Basic Authentication Gateway", e);
			} catch (IOException e) {
				logger.error("Error creating AMX Basic Authentication Gateway", e);
			} catch (ObjectRepoException e) {
				logger.error("Error creating AMX Basic Authentication Gateway", e);
			}
		}
	}

}
