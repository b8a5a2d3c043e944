/*
 * Builds a JMS connection configuration from one XML configuration node. The constructor stores
 * the node and calls applyConfiguration once. That call reads the transport type, JNDI flag,
 * credentials, SSL settings and factory names into the protected fields and the namingEntries
 * table, and most getters then just return those fields. A few members read the stored node again
 * on every call instead: isAutoGenerateClientID, getDestinationName and isSSLEnabled.
 * applyConfiguration decrypts the password into the field, so readPassword only returns the usable
 * value after that step.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.pe.core.Engine;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Hashtable;

public class AEJMSConnectionConfiguration implements com.tibco.plugin.share.jms.impl.JMSDataConstants, ConnectionConfiguration
{
	XiNode configNode = null;
	protected boolean queue;
	protected String name;
	public boolean useXACF = false;
	public boolean useJNDI = true;
	/**
	 * JNDI environment keyed by standard java.naming property names; applyConfiguration fills it,
	 * and the SSL helper may add entries to it.
	 */
	protected Hashtable namingEntries = new Hashtable();
	protected boolean useSsl = false;
	protected boolean isTIBSSL = true;
	protected String topicFac = "";
	protected String queueFac = "";
	protected String username;
	protected String password;
	protected String admFactorySslPassword;
	protected String clientID;
	protected String principal; // from JNDI secur ctx
	protected String providerUrl;
	protected String namingUrl;
	protected String initialContextFactory;
	protected String jndiProvider = null; // switch to determine if Tibco or
											// Other JNDI
	protected String key;
	protected String credential;
	protected boolean isTIBJMS = true;
	public boolean validateJndiSecurityContext = false; 
	
	private boolean allowDynamicDestination = true;

	
	public boolean isQueue()
	{
		return queue;
	}

	public String getName()
	{
		return name;
	}

	public boolean isUseXACF()
	{
		return useXACF;
	}

	public boolean isUseJNDI()
	{
		return useJNDI;
	}

	public boolean isAllowDynamicDestination()
	{
		return allowDynamicDestination;
	}
	
	public Hashtable getNamingEntries()
	{
		return namingEntries;
	}

	public boolean isUseSsl()
	{
		return useSsl;
	}

	public boolean isTIBSSL()
	{
		return isTIBSSL;
	}

	public String getTopicFac()
	{
		return topicFac;
	}

	public String getQueueFac()
	{
		return queueFac;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public String getAdmFactorySslPassword()
	{
		return null;
	}

	public String getClientID()
	{
		return clientID;
	}

	/**
	 * Reads the flag from the stored node on every call, defaulting to true; an exception also
	 * yields true, so a client ID is read only when the flag is explicitly false.
	 */
	public boolean isAutoGenerateClientID()
	{
		try
		{
			return XiChild.getBoolean(configNode, autoGenClientIdName, true);
		}
		catch (Exception e)
		{
		}
		return true;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public String getProviderUrl()
	{
		return providerUrl;
	}

	public String getNamingUrl()
	{
		return namingUrl;
	}

	public String getInitialContextFactory()
	{
		return initialContextFactory;
	}

	public String getJndiProvider()
	{
		return jndiProvider;
	}

	public String getKey()
	{
		return null;
	}

	public String getCredential()
	{
		return credential;
	}

	public boolean isTIBJMS()
	{
		return isTIBJMS;
	}

	public boolean getValidateJndiSecurityContext()
	{
		return validateJndiSecurityContext;
	}

	public static final ExpandedName TransportType = ExpandedName.makeName("ae.aepalette.sharedProperties.transportType");
	/**
	 * Any transport type other than exactly "jmsTopic", a missing value included, is treated as a
	 * queue.
	 */
	private boolean isTopicTransport()
	{
		String transport = XiChild.getString(configNode, TransportType);
		if ("jmsTopic".equals(transport))
			return true;
		else
			return false;
	}
	
	private static final ExpandedName topicConnFactoryName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory");
	private static final ExpandedName queueConnFactoryName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory");
	private static final ExpandedName connFactoryTypeName = ExpandedName.makeName("ConnFactoryType");
	/**
	 * Gets the name of the connection factory to lookup up in the jndi server
	 * @return name of the connection factory based on whether it is a topic or a queue session 
	 */
	private String getConnectionFactoryName() {
		if (isTopicTransport())
		{
			return XiChild.getString(configNode, topicConnFactoryName);
		}
		else
		{
			return XiChild.getString(configNode, queueConnFactoryName);
		}
	}
	
	private static final ExpandedName jndiLookupsName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionJNDILookups");
	/**
	 * Defaults to false when the key is absent or unreadable, whereas applyConfiguration reads the
	 * same key with a default of true for useJNDI; with no key, useJNDI is true but
	 * buildProviderUrl uses the tcp default.
	 */
	private boolean isJndiLookupEnabled()
	{
		try
		{
			return XiChild.getBoolean(configNode, jndiLookupsName, false);
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	private static final ExpandedName usernameName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionUsername");
	private static final ExpandedName passwordName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionPassword");
	private static final ExpandedName providerUrlName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionProviderURL");
	private static final ExpandedName topicName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
	private static final ExpandedName queueName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
	private static final ExpandedName durableName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicIsDurableName");
	private static final ExpandedName providerContextFactoryName = ExpandedName.makeName("ProviderContextFactory");
	
	/**
	 * Gets the provider url to use to access the server. 			
	 * @return the provider url
	 */
	private String buildProviderUrl()
	{
		// A configured URL always wins. Otherwise the default depends on the JNDI flag: the naming
		// URL when lookups are enabled, a plain tcp URL when they are not, both pointing at
		// localhost port 7222.
		if (isJndiLookupEnabled())
			return XiChild.getString(configNode, providerUrlName,
					"tibjmsnaming://localhost:7222");
		else
			return XiChild.getString(configNode, providerUrlName,
					"tcp://localhost:7222");
	}	
	/**
	 * Picks the topic or queue name key from the transport type, reading the stored node again on
	 * each call.
	 */
	public String getDestinationName()throws Exception
	{
		if (isTopicTransport())
		{
			return XiChild.getString(configNode, topicName);
		}
		else
		{
			return XiChild.getString(configNode, queueName);
		}
	}

	private String getInitialContextFactoryName()
	{
		// Falls back to the TIBCO naming context factory class when ProviderContextFactory is not
		// configured.
		return XiChild.getString(configNode, providerContextFactoryName,
				"com.tibco.tibjms.naming.TibjmsInitialContextFactory");

	}

	/**
	 * Gets the username for the JMS connection.
	 * 
	 * @return the username
	 */
	private String readUsername()
	{
		return XiChild.getString(configNode, usernameName);
	}

	/**
	 * Gets the password for the JMS connection.
	 * 
	 * @return the password
	 */
	private String readPassword()
	{
		// Returns the field, not a node value, so it is null until applyConfiguration assigns
		// password, and after that it is the decrypted string.
		return password;
	}
    private static final ExpandedName autoGenClientIdName = ExpandedName.makeName("ae.aepalette.sharedProperties.autoGenClientID");
    private static final ExpandedName clientIdName = ExpandedName.makeName("ae.aepalette.sharedProperties.clientID");
	private static final ExpandedName useSslName = ExpandedName.makeName("useSsl");

	/**
	 * Checks to see if ssl is enabled for this component.
	 * 
	 * @return true if ssl is on
	 */
	public boolean isSSLEnabled()
	{
		return XiChild.getBoolean(configNode, useSslName, false);
	}

	/**
	 * Configures the connection configuration when combined with the activity configuration node.
	 * 
	 * @param config
	 *          the activity configuration node
	 */
	private void applyConfiguration(XiNode config)
	{
		
		// Same rule as isTopicTransport: anything but exactly "jmsTopic", including a missing
		// value, makes this a queue.
		if ("jmsTopic".equals(XiChild.getString(config, TransportType)) )
		{
			queue = false;
		}
		else
		{
			queue = true;
		}
			
		try
		{
			// If reading fails, the exception is swallowed and useJNDI keeps its initializer value
			// of true.
			useJNDI = XiChild.getBoolean(config,jndiLookupsName, true);
		}
		catch (Exception e1)
		{
		}

		namingEntries.put("java.naming.factory.initial", getInitialContextFactoryName());
		namingEntries.put("java.naming.provider.url", buildProviderUrl() );


		// Only a non-empty password is decrypted; if decryption throws, the raw configured string
		// is kept.
		password = XiChild.getString(config, passwordName);
		if ( password != null && password.length()>0 )
		{			
			try
			{
				char[] decryptedPassword = com.tibco.security.ObfuscationEngine.decrypt(password);
				password = new String(decryptedPassword);
			}
			catch (Exception e)
			{
			}
		}
		// A principal entry is added only for a non-empty username.
		if (readUsername() != null && readUsername().length() > 0)
		{
			namingEntries.put("java.naming.security.principal", readUsername());
		}

		// The credentials entry is added for any non-null password, even an empty one, while the
		// credential field set below requires a non-empty one.
		if (readPassword() != null)
		{
			namingEntries.put("java.naming.security.credentials",readPassword());
		}

		useSsl = isSSLEnabled();
		isTIBSSL = isSSLEnabled();
		// Finds the ssl child in the aemeta services namespace and lets JMSSSLUtils add SSL
		// parameters to namingEntries; any failure is swallowed, so the configuration is still
		// built without them.
		if(isSSLEnabled())
		{
			try
			{			
				ExpandedName sslConfigName = ExpandedName.makeName("http://www.tibco.com/xmlns/aemeta/services/2002","ssl");
		    	XiNode sslConfigNode = XiChild.getChild(config,sslConfigName);	    

				com.tibco.plugin.share.security.jms.JMSSSLUtils.setTIBSSLParams(
											sslConfigNode,
											namingEntries,
											Engine.getRepoAgent());
			
			}
			catch (Exception e)
			{
			}
		}

		// Only the factory name matching the transport is read; the other keeps its empty-string
		// initializer.
		if (isQueue() == false)
		{
			topicFac = XiChild.getString(config, topicConnFactoryName);
		}
		else
		{
			queueFac = XiChild.getString(config, queueConnFactoryName);
		}

		if (readUsername() != null && readUsername().length() > 0)
		{
			username = readUsername();
		}
		if (readUsername() != null && readUsername().length() > 0)
		{
			principal = readUsername();
		}
		if (readPassword() != null && readPassword().length() > 0)
		{
			credential = readPassword();
		}
		if ( !isAutoGenerateClientID() )
		{		
			clientID = XiChild.getString(config, clientIdName);
		}
		// The naming URL and the provider URL always receive the same computed value.
		namingUrl = buildProviderUrl();
		providerUrl = buildProviderUrl();
		initialContextFactory = this.getInitialContextFactoryName();
		jndiProvider = "TIBCO";
	}

	/**
	 * configNode must be assigned before applyConfiguration, because the helper methods it calls
	 * read the field rather than the parameter.
	 */
	public AEJMSConnectionConfiguration(XiNode configNode)
	{
		this.configNode = configNode;
		applyConfiguration(configNode);
	}

	/**
	 * Overrides the transport-derived flag after construction; topicFac and queueFac keep the
	 * values chosen at construction.
	 */
	public void setQueue(boolean queue)
	{
		this.queue = queue;
	}

	public boolean isUFO() {
		return false;
	}

}
