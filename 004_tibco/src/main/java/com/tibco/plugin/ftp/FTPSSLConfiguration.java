/*
 * Builds an SSL client for FTP from an activity's configuration and opens SSL sockets with it. The
 * constructor reads the settings in a fixed order: the trusted CA store name and then its
 * certificates, host name checking, the optional client identity name and then the identity, and
 * the strong-cipher flag. The SSL client is built last, from all of these. When the configuration
 * node is null, no setting is read and no SSL client is built. Each createSecuredSocket call then
 * either wraps an existing socket or opens a new one through that client.
 */
package com.tibco.plugin.ftp;

import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.SSLUtilities;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.security.ssl.DefaultCertificateVerifier;
import com.tibco.security.ssl.DefaultHostNameVerifier;
import com.tibco.security.ssl.SSLClient;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.xml.datamodel.XiNode;

import java.io.PrintStream;
import java.net.Socket;

public class FTPSSLConfiguration 
{
	/**
	 * Name of the trusted CA store used in SSL connections. The certificates which the client accepts.
	 */
	String trustedCAStoreName;
	
	TrustedCerts trustedCerts;
	
	/**
	 * Used in SSL connection to identify the client.
	 */
	String identityName;
	
	Identity clientIdentity;
	
	boolean verifyHostName;
	
	String hostName;
	
	boolean strongCipherSuitesOnly;
	
	ActivityContext activityContext;

	SSLClient sslClient;
	
	public FTPSSLConfiguration(String hostName, ActivityContext activityContext, XiNode configuration, RepoAgent repoAgent) throws FTPException
	{
		this.activityContext = activityContext;
		this.hostName = hostName;
		if (configuration != null)
		{
			// The store name must be set before loadTrustedCerts runs, because that method reads
			// it back through getTrustedCAStoreName.
			configureTrustedCAStore(configuration);
			loadTrustedCerts(repoAgent);
			
			configureHostNameVerification(configuration);
			
			configureIdentityName (configuration);
			// This depends on configureIdentityName having run first, since it reads identityName.
			loadClientIdentity(repoAgent);

			configureStrongCipherSuites(configuration);
			
			// Must come last: the client is made from the trusted certificates, the host-name
			// flag, the client identity and the cipher setting set above.
			createSSLClient();
		}
	}
	
	private void configureStrongCipherSuites(XiNode agentNode) {
		this.strongCipherSuitesOnly = SSLClientUtilities.getStrongCiphetSuitesOnly(agentNode);
		logMsg("Configure Use Strong Cipher Suites Only: " + this.strongCipherSuitesOnly);
	}

	private void configureTrustedCAStore(XiNode agentNode) throws FTPException
	{
		this.trustedCAStoreName = SSLClientUtilities.getTrustedCAStoreNameInSendReceiveConfig(agentNode);
		// A missing or empty store name stops construction with BW-FTP-100020, so no SSL client
		// exists without a trust store.
		if (this.trustedCAStoreName == null || this.trustedCAStoreName.equals(""))
		{
			throw new FTPException ("BW-FTP-100020");
		}
		logMsg("Configure Trusted CA Store Name: "+trustedCAStoreName);
	}
	
	private void configureHostNameVerification (XiNode agentNode) 
	{
		this.verifyHostName = new Boolean(SSLClientUtilities.getUseHostNameVerification(agentNode)).booleanValue();
		logMsg("Configure Verify Host Name: "+this.verifyHostName);
	}

	private void configureIdentityName(XiNode agentNode) 
	{
		this.identityName = SSLClientUtilities.getIdentityName(agentNode);
		logMsg("Configure SSL Identity Name: "+this.identityName);
	}

	private void loadTrustedCerts(RepoAgent repoAgent) throws FTPException 
	{
		try
		{
			// The project-relative store name is turned into an absolute URI, and the certificates
			// are fetched through the shared cache. Any failure is rethrown as BW-FTP-100021
			// carrying the cause's text.
			String uri = repoAgent.getAbsoluteURIFromProjectRelativeURI(getTrustedCAStoreName());
			this.trustedCerts = TrustedCertsCache.getInstance().getTrustedCerts(uri,repoAgent);
		}
		catch (Exception e)
		{
			throw new FTPException("BW-FTP-100021", e.toString());
		}
	}

	private void loadClientIdentity(RepoAgent repoAgent) throws FTPException 
	{
		// The identity is optional: a null or empty name leaves clientIdentity null, and the SSL
		// client is then created with that null identity.
		if (getIdentityName() != null && !getIdentityName().equals(""))
		{
			try
			{
				this.clientIdentity = IdentityUtilities.createIdentity (IdentityUtilities.fetchIdentity(getIdentityName(),repoAgent));
			}
			catch (Exception e)
			{
				throw new FTPException("BW-FTP-100022", e.toString());
			}
		}
	}

	
	private void createSSLClient() throws FTPException 
	{
		try
		{
			// Security tracing output is used only while the activity is tracing; with no activity
			// context the tracer stays null.
			PrintStream tracer = null;
			if (this.activityContext != null)
				tracer = this.activityContext.isTracing() ? SecurityConstants.SECURITY_TRACER : null;
			
			DefaultCertificateVerifier certVerifier = new DefaultCertificateVerifier(tracer, this.trustedCerts, null);
			
			// Host name checking compares against the host name given to the constructor.
			if (this.verifyHostName)
				certVerifier.setHostNameVerifier(new DefaultHostNameVerifier(), null, hostName);
			
			SSLFactory sslFactory = SSLFactory.getInstance();
			
			// When strong suites are not required, a cipher list filtered using the client
			// identity is passed at creation. Otherwise the client is created with a null list,
			// and the strong suites are applied to it afterwards.
			if(!(strongCipherSuitesOnly)) {
				int[] supportedCipherSuites = SSLUtilities.filterCipherSuites(strongCipherSuitesOnly, sslFactory, this.clientIdentity);
				this.sslClient = sslFactory.createSSLClient(this.clientIdentity, certVerifier, supportedCipherSuites, tracer);
			} else {
				this.sslClient = sslFactory.createSSLClient(this.clientIdentity, certVerifier, null, tracer);
				SSLUtilities.setCipherSuites(strongCipherSuitesOnly, this.sslClient);
			}
		}
		catch (Exception e)
		{
			// Any failure while building the client, whether from the verifier, the factory or the
			// cipher setup, surfaces as BW-FTP-100023.
			throw new FTPException("BW-FTP-100023", e.toString());
		}
	}
	
	
	/**
	 * Layers SSL over an already open socket. Failures are reported as ConnectionErrorException,
	 * while the host/port variant below reports the same code as a plain FTPException.
	 */
	public Socket createSecuredSocket (Socket original) throws ConnectionErrorException
	{
		try
		{ 
			return this.sslClient.createSocket (original);
		}
		catch(Exception e)
		{
			throw new ConnectionErrorException("BW-FTP-100024",e.toString());
		}
	}

	public Socket createSecuredSocket (String host, int port) throws FTPException
	{
		try
		{ 
			return this.sslClient.createSocket (host, port);
		}
		catch(Exception e)
		{
			throw new FTPException("BW-FTP-100024",e.toString());
		}
	}
	public boolean isStrongCipherSuitesOnly() {
		return strongCipherSuitesOnly;
	}

	/**
	 * @return Returns the trustedCAStoreName.
	 */
	protected String getTrustedCAStoreName() {
		return trustedCAStoreName;
	}
	/**
	 * @return Returns the verifyHostName.
	 */
	public boolean isVerifyHostName() {
		return this.verifyHostName;
	}
	/**
	 * @return Returns the trustedCerts.
	 */
	public TrustedCerts getTrustedCerts() {
		return trustedCerts;
	}
	/**
	 * @return Returns the identityName.
	 */
	public String getIdentityName() {
		return identityName;
	}
	/**
	 * @return Returns the clientIdentity.
	 */
	public Identity getClientIdentity() {
		return clientIdentity;
	}
	/**
	 * Logs given message.
	 */
	protected void logMsg(String msg) {
		// Messages are dropped unless a context exists and tracing is on.
		if(this.activityContext != null && this.activityContext.isTracing()){
			this.activityContext.trace(msg);
		}
	}
}
