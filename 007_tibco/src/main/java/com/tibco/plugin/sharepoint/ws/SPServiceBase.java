/*
 * Sets up an Axis2 stub to call one SharePoint service. Either constructor captures the
 * credentials, service URL, auth type, Kerberos file paths and timeout. A subclass then passes its
 * stub to prepareWebService(Stub), which stores the stub and fills its Options: an HTTPS protocol
 * handler, the auth settings for the auth type, then the endpoint, SOAP version and timeout. Some
 * effects reach past the instance: Basic auth clears a setting in commons-httpclient's
 * process-wide default params, and Kerberos sets JVM system properties, so the last instance
 * prepared decides them for the whole process.
 */
package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.ws.auth.kerberos.KeberosRegisterCredentials;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.params.DefaultHttpParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * SPServiceBase.java is the base class 
 * for all communication with sharepoint Web service
 *
 */
public class SPServiceBase implements MessageCode {

	/**
	 * Static, so every instance shares it; SPWebsWS passes it to its WebsStub constructor.
	 */
	protected static ConfigurationContext configurationContext = null;

	private String m_userName = null;
	private String m_password = null;
	private URL m_webServiceURL = null;
	private SPAuthTypeEnum m_AuthType;
	private String kerberosKrb5ConfigFile = null;
	private String KerberosLoginConfigFile = null;
	/**
	 * The first constructor keeps 60 seconds; the ServiceConfig constructor replaces it with the
	 * config's value.
	 */
	private long m_timeoutMilliSeconds = 60000L;
	
	/**
	 * Null until prepareWebService(Stub) runs; the no-argument prepareWebService and getOptions
	 * both read it.
	 */
	private Stub m_webServiceStub;

	/**
	 * Stores every argument as given without checks, and the timeout stays at 60000 ms.
	 */
	public SPServiceBase(String userName, String userPwd, URL webServiceURL, SPAuthTypeEnum authenticationType, String kerberosKrb5ConfigFile, String KerberosLoginConfigFile) {

		this.m_userName = userName;
		this.m_password = userPwd;
		this.m_webServiceURL = webServiceURL;
		this.m_AuthType = authenticationType;
		this.kerberosKrb5ConfigFile = kerberosKrb5ConfigFile;
		this.KerberosLoginConfigFile = KerberosLoginConfigFile;
	}
	
	/**
	 * Throws RuntimeException on a null config; webServiceURL is not checked here, but
	 * prepareWebService dereferences it.
	 */
	public SPServiceBase(URL webServiceURL , ServiceConfig config) {

		if(config == null){
			throw new RuntimeException("parameter [config] is null");
		}

		this.m_userName = config.getUserName();
		this.m_password = config.getPassword();
		this.m_webServiceURL = webServiceURL;
		this.m_AuthType = config.getAuthType();
		this.kerberosKrb5ConfigFile = config.getKerberosKrb5ConfigFile();
		this.KerberosLoginConfigFile = config.getKerberosLoginConfigFile();
		this.m_timeoutMilliSeconds = config.getTimeoutInMilliSeconds();
	}
	
	/**
	 * The stub must be stored before the no-argument overload runs, because that overload reads
	 * its Options from m_webServiceStub.
	 */
	protected void prepareWebService(Stub webServiceStub) throws GeneralSecurityException, IOException {
		this.m_webServiceStub = webServiceStub;
		this.prepareWebService();

	}

	
	/**
	 * Returns {domain, name}. Example: "corp/jdoe" becomes "corp\jdoe", the separator is found at
	 * index 4, and the result is {"corp", "jdoe"}. Null or empty input gives {"", ""}.
	 */
	public String[] getDomainAndName( String domainAndName ) {
		
		String result[] = new String[]{ "", "" };
		if ( domainAndName == null || domainAndName.length() <= 0 ) {
			return result;
		}

		String DANCopy = domainAndName.replace('/','\\');
		// Collapses a doubled backslash, so "corp\\jdoe" splits the same way as "corp\jdoe".
		DANCopy = DANCopy.replace("\\\\", "\\");
		
		int index = DANCopy.indexOf("\\");
		// The index must be greater than 0, so input with no separator or a leading one ("\jdoe")
		// returns {"", input} with the input unchanged.
		if ( index > 0) {
			result[0] = DANCopy.substring(0, index);
			result[1] = DANCopy.substring(index + 1);
		} else {
			result[1] = domainAndName;
		}
		
		return result;
	}

	/**
	 * Requires that m_webServiceStub is set and m_webServiceURL is non-null.
	 */
	protected void prepareWebService() throws GeneralSecurityException, IOException {
		Options options = m_webServiceStub._getServiceClient().getOptions();

		// use the default SSL socket factory for HTTPS connections
		if ("https".equalsIgnoreCase(this.m_webServiceURL.getProtocol())) {
			// Used only for https URLs: a Protocol backed by SSLProtocolSocketFactory on port 443
			// is handed to Axis2 as CUSTOM_PROTOCOL_HANDLER.
			Protocol authProtocol = new Protocol("https", new SSLProtocolSocketFactory(), 443);
			options.setProperty("CUSTOM_PROTOCOL_HANDLER", authProtocol);
		}
		
		// Basic auth is preemptive, so credentials go with the first request, and retry is
		// disabled. The domain comes from getDomainAndName, while the username is passed as
		// stored.
		if ( m_AuthType == SPAuthTypeEnum.BASIC ) {
			String[] domainAndName = getDomainAndName(this.m_userName);
			String uname = domainAndName[1];
			String domain = domainAndName[0];
			
			List<String> authScheme = new ArrayList<String>();
			authScheme.add("Basic");

			
			final HttpTransportProperties.Authenticator authenticator = new HttpTransportProperties.Authenticator();
			authenticator.setAllowedRetry(false);
			authenticator.setPreemptiveAuthentication(true);
			authenticator.setAuthSchemes(authScheme);
			authenticator.setDomain(domain);
			authenticator.setUsername(this.m_userName);
			authenticator.setPassword(this.m_password);
			authenticator.setHost(this.m_webServiceURL.getHost());
			authenticator.setPort(this.m_webServiceURL.getPort());
			options.setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", authenticator);

			// Changes commons-httpclient's process-wide default params, so it affects every client
			// in the JVM that uses those defaults.
			DefaultHttpParams.getDefaultParams().setParameter("http.authentication.credential-provider", null);
			LogUtil.trace("BW-SharePoint-131017", "Basic", this.m_userName);
		} else if(m_AuthType == SPAuthTypeEnum.NTLM) {
			
			// NTLM registration is delegated, with "ntlm" as the scheme name.
			NtlmJcifsCredentials.register(m_userName, m_password, "ntlm");
			
		} else if(m_AuthType == SPAuthTypeEnum.KERBEROS) {
			
			// These are JVM-wide system properties. System.setProperty throws NullPointerException
			// on a null value, so Kerberos needs both config paths to be non-null.
			System.setProperty("java.security.krb5.conf", kerberosKrb5ConfigFile);
			System.setProperty("java.security.auth.login.config", KerberosLoginConfigFile);
			System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
			// Kerberos debug output follows the plugin's debug log level.
			if (LogUtil.isDebug()) {
				System.setProperty("sun.security.krb5.debug", "true");
			} else {
				System.setProperty("sun.security.krb5.debug", "false");
			}
			
			KeberosRegisterCredentials.register(m_webServiceURL.toString(), this.m_userName, this.m_password, "Negotiate");
			
		}

		// prepare the WebService
		options.setTo(new EndpointReference(this.m_webServiceURL.toString()));
		// Runs after the auth branch for every auth type: the endpoint is the full service URL,
		// the envelope uses the SOAP 1.1 namespace, and the stored timeout is applied.
		options.setSoapVersionURI("http://schemas.xmlsoap.org/soap/envelope/");
		options.setTimeOutInMilliSeconds(this.m_timeoutMilliSeconds);

	}
	
    /**
     * Returns null until prepareWebService(Stub) has stored a stub.
     */
    public Options getOptions() {
        
        if(this.m_webServiceStub != null) {
            return this.m_webServiceStub._getServiceClient().getOptions();
        }
        
        return null;
    }
	
	/**
	 * Same Basic settings as prepareWebService, except that no domain is set.
	 */
	private HttpTransportProperties.Authenticator getBasicAuthenticator(){
		HttpTransportProperties.Authenticator authenticator = new HttpTransportProperties.Authenticator();
		List<String> authScheme = new ArrayList<String>();
		authScheme.add("Basic");
		authenticator.setAuthSchemes(authScheme);
		authenticator.setUsername(m_userName);
		authenticator.setPassword(m_password);
		authenticator.setHost(this.m_webServiceURL.getHost());
		authenticator.setPort(this.m_webServiceURL.getPort());
		authenticator.setAllowedRetry(false);
		authenticator.setPreemptiveAuthentication(true);
		return authenticator;	
	}

  
}
