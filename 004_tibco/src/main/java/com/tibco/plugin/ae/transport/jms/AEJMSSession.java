package com.tibco.plugin.ae.transport.jms;

import com.tibco.pe.core.Engine;
import com.tibco.plugin.ae.transport.AESession;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.plugin.share.security.jms.JMSSSLUtils;
import com.tibco.sdk.MComponent;
import com.tibco.sdk.MException;
import com.tibco.sdk.events.MSession;
import com.tibco.sdk.jms.MJmsConnectionSpec;
import com.tibco.sdk.jms.MJmsEndpointSpec;
import com.tibco.sdk.jms.MJmsSession;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Hashtable;

import javax.jms.DeliveryMode;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  Session wrapper.
 *  This wrapper contains the shared resource for the jms transport.
 */
public class AEJMSSession extends AESession{
	
    /**
     * Set only when this instance creates a new session; it stays null when an existing registered
     * session is reused.
     */
    MJmsConnectionSpec  connectionSpec= null;          // the connection spec for JMS
    
    // for the standard configuration parameter on plugin
    private static final String SERVICES_NAMESPACE = "http://www.tibco.com/xmlns/aemeta/services/2002";
    private static final ExpandedName topicConnFactoryKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory");
    private static final ExpandedName queueConnFactoryKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory");
    /**
     * These keys have no namespace and no "ae.aepalette" prefix, unlike the shared-property keys
     * above.
     */
    private static final ExpandedName connFactoryTypeKey = ExpandedName.makeName("ConnFactoryType");
    private static final ExpandedName jndiLookupsKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionJNDILookups");
    private static final ExpandedName usernameKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionUsername");
    private static final ExpandedName passwordKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionPassword");
    private static final ExpandedName providerUrlKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionProviderURL");
    private static final ExpandedName topicNameKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
    private static final ExpandedName queueNameKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
    private static final ExpandedName topicDurableKey = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicIsDurableName");
    private static final ExpandedName contextFactoryKey = ExpandedName.makeName("ProviderContextFactory");
    private static final ExpandedName useSslKey = ExpandedName.makeName("useSsl");
    private static final ExpandedName sslIdentityKey = ExpandedName.makeName("ssl_identity");
    private static final ExpandedName sslVendorKey = ExpandedName.makeName("ssl_vendor");
    private static final ExpandedName sslTraceKey = ExpandedName.makeName("ssl_trace");
    private static final ExpandedName sslDebugTraceKey = ExpandedName.makeName("ssl_debugTrace");
    private static final ExpandedName sslTrustedKey = ExpandedName.makeName("ssl_trusted");
    private static final ExpandedName sslIssuerKey = ExpandedName.makeName("ssl_issuer");
    private static final ExpandedName sslPasswordKey = ExpandedName.makeName("ssl_password");
    private static final ExpandedName sslPrivateKeyKey = ExpandedName.makeName("ssl_privateKey");
    private static final ExpandedName sslRenegotiateSizeKey = ExpandedName.makeName("ssl_renegotiateSize");
    private static final ExpandedName sslRenegotiateIntervalKey = ExpandedName.makeName("ssl_renegotiateInterval");
    private static final ExpandedName sslVerifyHostNameKey = ExpandedName.makeName("ssl_enableVerifyHostName");
    private static final ExpandedName sslVerifyHostKey = ExpandedName.makeName("ssl_enableVerifyHost");
    private static final ExpandedName sslExpectedHostNameKey = ExpandedName.makeName("ssl_expectedHostName");
    private static final ExpandedName sslCipherSuitesKey = ExpandedName.makeName("ssl_cipherSuites");
    private static final ExpandedName sslSecurityProtocolKey = ExpandedName.makeName("ssl_security_protocol");
    
    /**
     * Constructs an AEJMSSession from a valid session configuration.
     *
     * @param config    the current session configuration for the jms connection.
     */
    public AEJMSSession(XiNode config) throws Exception{
        super(config);
        initSession();
    }
    
    /**
     * Initializes a JMS connection session from the current
     * resource configuration.
     */
    private void initSession() throws Exception {

        // check for an existing connection session for the current server;
        // if none exists, create a new one for this endpoint
        MSession tmpSession= findExistingSession();
        
        // No session is registered under this name yet, so a new connection spec and session are
        // built and registered for later sessions to reuse.
        if (tmpSession == null) {
            connectionSpec= new MJmsConnectionSpec();
            connectionSpec.connFactoryName= getConnFactoryName();
            connectionSpec.connFactoryType= getConnFactoryType();
            connectionSpec.isUsingJndi= isJndiEnabled();
            // Without JNDI the provider URL goes straight into serverUrl; with JNDI it is used
            // only for the naming context.
            if (!isJndiEnabled())
                connectionSpec.serverUrl= getProviderUrl();
            connectionSpec.connUsername= getUsername();
            // The stored password is encrypted and must be decrypted before the context setup
            // below reads connPassword.
            connectionSpec.connPassword= getPassword();
            
            // the password is stored in encrypted format,
            // so decrypt it before handing over
            connectionSpec.connPassword= AEUtils.decryptPassword(connectionSpec.connPassword); 
    
            // SSL setup also builds the JNDI context when JNDI is enabled, so only one of these
            // two branches runs.
            if (isSSLEnabled()) {
                initSslContext();
            } else {
                initJndiContext();
            }
            session= new MJmsSession(aeApp, getSessionName(), connectionSpec);
            // Registering under getSessionName() is what lets findExistingSession() find and share
            // this session.
            aeApp.getComponentRegistry().addComponent(session);
        } else {
        	session = tmpSession;
        }
        
        // Counted for both new and reused sessions, so each instance adds one use.
        increaseUseCount();
        
        // The endpoint spec is rebuilt for every instance, so sessions that share a connection can
        // still have their own destination and delivery mode.
        endpointSpec= new MJmsEndpointSpec();
        endpointSpec.sessionName = getSessionName();
        endpointSpec.destinationName= getDestinationName();
        endpointSpec.deliveryMode= getDeliveryMode();
    } 
    
    /**
     * Search for an existing JMS messaging session registered under the current session name.
     *
     * @return  the registered session with a matching name, 
     *          or null if none exists
     */
    private MSession findExistingSession() {
    	
    	// we construct transport key
    	transportKey = getConnFactoryName() + "-" + getConnFactoryType() + "-" + isJndiEnabled()
    	+	"-" + getProviderUrl() + "-" + getUsername() + "-" + getPassword();
    	
    	// Reuse is decided only by the session name; the transportKey built above is not part of
    	// this lookup.
    	MComponent comp = 
            aeApp.getComponentRegistry().getComponent(getSessionName());
    	if (comp != null) {
    		// Assumes every component registered under a session name is an MSession; anything
    		// else throws ClassCastException.
    		return (MSession)comp;
    	}

    	return null;
    }
    
    /**
     * Initializes a JNDI initial context if the corresponding
     * connection parameters have been enabled. 
     */
    private void initJndiContext() throws Exception {
        
        // Does nothing when JNDI lookups are off, leaving initialCtx and envParameters unset.
        if (isJndiEnabled()) {
            
            Hashtable    lookupParms= new Hashtable();
            
            lookupParms.put(InitialContext.INITIAL_CONTEXT_FACTORY, getInitialContextFactory());
            lookupParms.put(InitialContext.PROVIDER_URL, getProviderUrl());

            // The decrypted connection credentials are also used as the JNDI principal and
            // credentials; null values are skipped because Hashtable rejects nulls.
            if (connectionSpec.connUsername != null) {
            	lookupParms.put(InitialContext.SECURITY_PRINCIPAL, connectionSpec.connUsername);
            }
            if (connectionSpec.connPassword != null) {
            	lookupParms.put(InitialContext.SECURITY_CREDENTIALS, connectionSpec.connPassword);
            }
            
            // This can be null if the context could not be created, because createInitialContext
            // swallows NamingException.
            connectionSpec.initialCtx= createInitialContext(lookupParms);
            connectionSpec.envParameters= lookupParms;
        }
    }
    
    /**
     * Creates a JNDI initial context from a Hashtable of connection parameters.
     *
     * @param connParms    the Hashtable of initial connection parameters.
     * @return             the initial context instance. may be null if 
     *                     the constructor causes an exception.
     *
     * @throws             MException if context creation fails
     */
    public static InitialContext createInitialContext(Hashtable connParms) 
    throws MException {
        
        InitialContext initialCtx= null;

        try {
            // A NamingException is not rethrown, so the caller gets null instead of an MException.
            initialCtx= new InitialContext(connParms);
        } catch (NamingException ex) {
        	// continue with null context
        }
        
        return initialCtx;
    }
    
    /**
     * Initializes a SSL context if the corresponding
     * connection parameters have been enabled. 
     */
    private void initSslContext() throws Exception {
        
		Hashtable env = new Hashtable();
		
        // The JNDI entries go into the same table as the SSL parameters, so one environment
        // carries both.
        if (isJndiEnabled()) {
            env.put(InitialContext.INITIAL_CONTEXT_FACTORY, getInitialContextFactory());
            env.put(InitialContext.PROVIDER_URL, getProviderUrl());

            if (connectionSpec.connUsername != null) {
                env.put(InitialContext.SECURITY_PRINCIPAL, connectionSpec.connUsername);
            }
            if (connectionSpec.connPassword != null) {
                env.put(InitialContext.SECURITY_CREDENTIALS, connectionSpec.connPassword);
            }
        }
        
        // Get the ssl parms and put them into env
		try {
	        // The SSL settings sit in a child element in the services namespace, not in the flat
	        // shared-property node.
	        XiNode sslParmsNode = XiChild.getChild(configParms, ExpandedName.makeName(SERVICES_NAMESPACE, "ssl"));
	        
			// If this throws, the catch below rethrows it, so no session is made without its SSL
			// settings.
			JMSSSLUtils.setTIBSSLParams(sslParmsNode, env, Engine.getRepoAgent());
	
	        if (isJndiEnabled()) {
	        	connectionSpec.initialCtx= createInitialContext(env);
	        }
	        connectionSpec.envParameters= env;
		} catch (Exception e) {
			// SSL params could not be set
			throw e;
		}
    }
    
    /**
     * Get topic or queue 
     */
    private boolean isTopicTransport() {
        // Any value other than exactly "jmsTopic", including a different case or a missing value,
        // is treated as a queue.
        String type = XiChild.getString(AEUtils.getConfigNode(configParms), TransportType);
    	boolean isTopic = false;
    	if("jmsTopic".equals(type))
    		isTopic = true;
    	
    	return isTopic;
    }
    
    /**
     * @return  the connection factory name
     */
    private String getConnFactoryName() {
    	
    	String connFactoryName = null;

    	if(isTopicTransport())
    	{
    		connFactoryName = XiChild.getString(AEUtils.getConfigNode(configParms), topicConnFactoryKey);
    	}
    	else
    	{
    		connFactoryName = XiChild.getString(AEUtils.getConfigNode(configParms), queueConnFactoryKey);
    	}
    	
    	return connFactoryName;
    }
    
    /**
     * @return   the connection factory type: 2 for topics, 1 for queues
     */
    private int getConnFactoryType() {
        
    	// Topic gives 2 and queue gives 1, the values stored in connectionSpec.connFactoryType.
    	int conFacType = 1;
    	
    	if(isTopicTransport())
    	{
    		conFacType = 2;
    	}
    	else
    	{
    		conFacType = 1;
    	}
    	
    	return conFacType;
    }
    
    /**
     * Returns a boolean indicating whether initial JNDI context
     * has been specified for the current connection configuration.
     *
     * @return    true if JNDI context is specified.
     */
    private boolean isJndiEnabled() {
        
    	try {
    		// A missing or unreadable setting means no JNDI.
    		return XiChild.getBoolean(AEUtils.getConfigNode(configParms), jndiLookupsKey, false);
    	} catch (Exception ex) {
    		return false;
    	}
    }
    
    /**
     * @return    the provider URL for the jms connection
     */
    private String getProviderUrl() {
    	
    	String providerURL;
        
        if (isJndiEnabled()) {
        	// The default URL scheme depends on JNDI: a naming URL when JNDI lookups are on, a
        	// direct tcp URL when they are off.
        	providerURL = XiChild.getString(AEUtils.getConfigNode(configParms), providerUrlKey, "tibjmsnaming://localhost:7222");
        } else {
        	providerURL = XiChild.getString(AEUtils.getConfigNode(configParms), providerUrlKey, "tcp://localhost:7222");
        }
        
        return providerURL;
    }
    
    /**
     * Get destination name from configuration parameters
     * 
     * @return the destination name
     */
    public String getDestinationName() throws Exception {

    	String destinationName = null;
    	
    	if(isTopicTransport())
    	{
    		destinationName = XiChild.getString(AEUtils.getConfigNode(configParms), topicNameKey);
    	}
    	else
    	{
    		destinationName = XiChild.getString(AEUtils.getConfigNode(configParms), queueNameKey);
    	}
    	
    	return destinationName;
    }
    
    /**
     * @return  the delivery mode
     * 
     * Durable topics use persistent delivery,
     * everything else non persistent.
     */
    private int getDeliveryMode() {
    	
    	// Only the durable-topic flag decides persistence here, unlike the publisher, which reads
    	// a separate deliveryMode property.
    	boolean bDurable = false;
    	int inDeliveryMode = DeliveryMode.NON_PERSISTENT;
    	
       	try {
    		bDurable = XiChild.getBoolean(AEUtils.getConfigNode(configParms), topicDurableKey, false);
    		
    		if(bDurable)
    		{
    			inDeliveryMode = DeliveryMode.PERSISTENT;
    		}
    		else
    		{
    			inDeliveryMode = DeliveryMode.NON_PERSISTENT;
    		}

    	} catch (Exception ex) {
    		// A configuration that cannot be read falls back to non-persistent delivery.
    		inDeliveryMode = DeliveryMode.NON_PERSISTENT;
    	}
    	
    	return inDeliveryMode;
    }
    
    @Override
    public void destroy() {
    	super.destroy();
    	
    }
    
    /************************************************************
     * SSL functions
     ************************************************************/
    private String getSslIdentity() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslIdentityKey);
    }
    
    private String getSslVendor() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslVendorKey);
    }
    
    private boolean isSslTrace() throws Exception {
        return XiChild.getBoolean(AEUtils.getConfigNode(configParms), sslTraceKey, false);
    }
    
    private boolean isSslDebugTrace() throws Exception {
        return XiChild.getBoolean(AEUtils.getConfigNode(configParms), sslDebugTraceKey, false);
    }
    
    private String getSslTrusted() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslTrustedKey);
    }
    
    private String getSslIssuer() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslIssuerKey);
    }
    
    private String getSslPassword() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslPasswordKey);
    }
    
    private String getSslPrivateKey() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslPrivateKeyKey);
    }
    
    private int getSslRenegotiateSize() throws Exception {
        return XiChild.getInt(AEUtils.getConfigNode(configParms), sslRenegotiateSizeKey, 0);
    }
    
    private int getSslRenegotiateInterval() throws Exception {
        return XiChild.getInt(AEUtils.getConfigNode(configParms), sslRenegotiateIntervalKey, 0);
    }
    
    private boolean isSslVerifyHostName() throws Exception {
        return XiChild.getBoolean(AEUtils.getConfigNode(configParms), sslVerifyHostNameKey, false);
    }
    
    private boolean isSslVerifyHost() throws Exception {
        return XiChild.getBoolean(AEUtils.getConfigNode(configParms), sslVerifyHostKey, false);
    }
    
    private String getSslExpectedHostName() throws Exception {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslExpectedHostNameKey);
    }
    
    private String getSslCipherSuites() {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslCipherSuitesKey);
    }
    
    private String getInitialContextFactory() {
        // Used only when the configuration gives no context factory.
        return XiChild.getString(AEUtils.getConfigNode(configParms), contextFactoryKey, "com.tibco.tibjms.naming.TibjmsInitialContextFactory");
    }
    
    private String getUsername() {
    	return XiChild.getString(AEUtils.getConfigNode(configParms), usernameKey);
    }
    
    private String getPassword() {
    	return XiChild.getString(AEUtils.getConfigNode(configParms), passwordKey);
    }
    
    private String getSslSecurityProtocol() {
        return XiChild.getString(AEUtils.getConfigNode(configParms), sslSecurityProtocolKey);
    }
}
