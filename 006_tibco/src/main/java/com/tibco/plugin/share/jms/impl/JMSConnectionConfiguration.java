/*
 * Parses a JMS connection resource, given as an XML node tree, into plain fields that the
 * connection code reads through getters. Each constructor stores the caller's flags and then calls
 * readConfiguration. That method unwraps an optional outer element and reads the SSL and XA flags.
 * It then builds the JNDI environment through getNamingEnvironment, from either inline entries or
 * a shared JNDI resource, and from that derives the naming URL, context factory, credentials, user
 * name, client ID and factory names. getNamingEnvironment reads useSsl, which readConfiguration
 * sets first, so the parsing steps must stay in this order. Apart from setQueue and the public
 * fields, nothing changes after construction.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jndi.JNDIPluginUtil;
import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import com.tibco.plugin.share.security.jms.JMSSSLUtils;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Suppresses raw-type warnings for the untyped Hashtable and Iterator that hold the naming
 * environment.
 */
@SuppressWarnings({ "rawtypes" })
public class JMSConnectionConfiguration implements JMSDataConstants, ConnectionConfiguration
{
	protected boolean queue;
	protected String name;
	// These are public defaults only. readConfiguration overwrites both: useXACF is reset to false
	// unless the XML enables it, and useJNDI defaults to true.
	public boolean useXACF = true;
	public boolean useJNDI = true;
	
	// JNDI environment built by getNamingEnvironment, keyed by the standard java.naming.* property
	// names plus any custom JNDI properties and SSL parameters.
	protected Hashtable namingEntries;
	protected boolean useSsl = false;
	protected boolean isTIBSSL = true;
	
	protected String topicFac;
	protected String queueFac;
	
	protected String username;
	protected String password;
	protected String admFactorySslPassword;
	
	protected boolean autoGenClientID;
	protected String clientID;
	
	protected String principal;
	protected String providerUrl;
	protected String namingUrl;
	protected String initialContextFactory;
	protected String jndiProvider = null;
	
	// Context key that JNDIContextThreadResource generates from namingEntries; getKey exposes it.
	protected String key;
	protected String credential;
	protected boolean isTIBJMS = true;
	
	public boolean validateJndiSecurityContext = true;
	private boolean allowDynamicDestination = true;
	// When the five-argument constructor sets this, it is used instead of looking up the shared
	// JNDI resource in the repository.
	private JNDISharedConfigurationInfo sharedJndiInfo = null;
	protected boolean isUFO = false;
	
	// Stores the flags and parses config at once. Throws JMSPluginException when JNDI is enabled
	// but the naming URL or initial context factory is missing, or when SSL parameters cannot be
	// applied.
	public JMSConnectionConfiguration(boolean queue, XiNode config, RepoAgent agent, boolean allowDynamicDestination)
			throws JMSPluginException
	{
		this.queue = queue;
		this.allowDynamicDestination = allowDynamicDestination;
		readConfiguration(config, agent);
	}
	
	public JMSConnectionConfiguration(boolean queue, XiNode config, RepoAgent agent, boolean allowDynamicDestination, JNDISharedConfigurationInfo sharedJndi)
			throws JMSPluginException
	{
		// Must be assigned before readConfiguration, because getSharedNamingEnvironment reads it
		// during parsing.
		this.sharedJndiInfo = sharedJndi;
		this.queue = queue;
		this.allowDynamicDestination = allowDynamicDestination;
		readConfiguration(config, agent);
	}

	private void readConfiguration(XiNode config, RepoAgent agent) throws JMSPluginException {
		// A resource may wrap its settings in a CONFIG_EN element. The name is read from the outer
		// node before config switches to the wrapper, so without a wrapper name stays null.
		XiNode wrapperNode =    XiChild.getChild(config, JMSDataConstants.CONFIG_EN);
		if (wrapperNode != null)  {
			name = XiChild.getString(config, ExpandedName.makeName("name"));
			config = wrapperNode;
		}
		
		useXACF = false;
		// A missing or unreadable flag leaves useXACF false, because any Throwable from the read
		// is swallowed.
		try {
          useXACF = XiChild.getBoolean(config, JMS_USE_XACF_EN, false);
        } catch (Throwable e) {
        }

		useSsl = false;
        // useSsl must be set before getNamingEnvironment is called below, since that method
        // applies SSL parameters only when useSsl is true.
        try {
          useSsl = XiChild.getBoolean(config, JMS_USE_SSL_EN, false);
        } catch (Throwable e) {
        }
        
        namingEntries = getNamingEnvironment(config, agent);
        key = JNDIContextThreadResource.generateContextKey(namingEntries);

		useJNDI = true;
		try {
          // The use-JNDI flag sits inside the naming environment element and stays true when it is
          // absent or cannot be read.
          useJNDI = XiChild.getBoolean(XiChild.getChild(config, JMS_NAMING_ENVIRONMENT_EN), JMS_USE_JNDI_EN, true);
        } catch (Throwable e) {
        }
        
		if (useJNDI) {
		   namingUrl = (String) namingEntries.get("java.naming.provider.url");
		   // With JNDI on, an absent or empty provider URL is fatal; the exception carries the
		   // serialized config.
		   if (namingUrl == null || namingUrl.length() < 1)
             throw new JMSPluginException("BW-JMS-100003", XiSerializer.serialize(config));
		   namingUrl = namingUrl.trim();
		   
           initialContextFactory = (String) namingEntries.get("java.naming.factory.initial");
           if (initialContextFactory == null || initialContextFactory.length() < 1)
             throw new JMSPluginException("BW-JMS-100004");
           initialContextFactory = initialContextFactory.trim();
           
           // Maps the factory class's package prefix to one of three provider labels; any other
           // prefix leaves jndiProvider null.
           if(initialContextFactory.startsWith("com.tibco"))
        	   jndiProvider = "TIBCO";
           else if (initialContextFactory.startsWith("weblogic"))
        	   jndiProvider = "BEA";
           else if (initialContextFactory.startsWith("com.ibm"))
        	   jndiProvider = "IBM";
           
           principal = (String) namingEntries.get("java.naming.security.principal");
           // The credential is read only when a principal is present, so with an empty principal
           // getCredential returns null. The principal is trimmed but the credential is kept as
           // stored.
           if (principal != null && principal.length() > 0) {            
               credential = (String) namingEntries.get("java.naming.security.credentials");             
           }
           if(principal != null)
        	  principal = principal.trim();           
		} else {
            // Without JNDI only providerUrl is read, so namingUrl, initialContextFactory,
            // principal and credential stay null.
            providerUrl = XiChild.getString( XiChild.getChild(config, JMS_NAMING_ENVIRONMENT_EN), JMS_PROVIDER_URL_EN);
		}

        // The admin factory SSL password applies only when both JNDI and SSL are on. The stored
        // value is decrypted, and if decryption throws the stored text is kept. If nothing is
        // configured, the ssl_password naming entry is used instead, which may itself be null.
        if (useJNDI && useSsl) {
            admFactorySslPassword = XiChild.getString(config, JMS_ADM_FACTORY_SSL_PASSWORD_EN);
            if (admFactorySslPassword != null && admFactorySslPassword.length() > 0) {
                try {
                  char [] pssWord = ObfuscationEngine.decrypt(admFactorySslPassword);
                  admFactorySslPassword = new String(pssWord);
                } catch (Exception ex) {
                }          
            }  
            if (admFactorySslPassword == null || admFactorySslPassword.length() == 0) 
              admFactorySslPassword = (String) this.namingEntries.get("com.tibco.tibjms.naming.ssl_password");                 
        }

        XiNode connectionAttributes = XiChild.getChild(config, JMS_CONNECTION_ATTRIBUTES_EN);
        XiNode namingEnvironment = XiChild.getChild(config, JMS_NAMING_ENVIRONMENT_EN);

        username = XiChild.getString(connectionAttributes, JMS_ATTRIBUTE_USERNAME_EN);
        // The password is read only together with a non-empty user name. If decryption throws,
        // even for a missing password, the raw value stays. The user name is trimmed afterwards
        // but the password is not.
        if (username != null && username.length() > 0 ) {        
            password = XiChild.getString(connectionAttributes, JMS_ATTRIBUTE_PASSWORD_EN);
            try {
                char [] pssWord = ObfuscationEngine.decrypt(password);
                password = new String(pssWord);
              } catch (Exception ex) {
            }    
        }
        if(username != null)
        	username = username.trim();

        // Client ID auto-generation defaults to true when the attribute is absent; clientID itself
        // may be null.
        autoGenClientID = XiChild.getBoolean(connectionAttributes, JMS_ATTRIBUTE_AUTOGEN_CLIENT_ID_EN, true);
        clientID = XiChild.getString(connectionAttributes, JMS_ATTRIBUTE_CLIENT_ID_EN);
        
        topicFac = XiChild.getString(namingEnvironment, JMS_NAMING_TOPIC_FACTORY_EN);            
        // No default is passed here, so if the read throws, isUFO keeps its initial false.
        try {
			isUFO = XiChild.getBoolean(connectionAttributes,JMS_ATTRIBUTE_USE_UFO_EN);
		} catch (Throwable e) {
		}
		// Factory names are trimmed when present and left null when absent.
		if(topicFac != null)
        	topicFac = topicFac.trim();
        queueFac = XiChild.getString(namingEnvironment, JMS_NAMING_QUEUE_FACTORY_EN);
        if(queueFac != null)
        	queueFac = queueFac.trim();
	}

    /**
     * Gets the naming environment hashtable.
     */
    protected Hashtable getNamingEnvironment(XiNode config, RepoAgent agent) throws JMSPluginException
    {
      XiNode node;
      String s;

      Hashtable env = new Hashtable();
      node = XiChild.getChild(config, JMS_NAMING_ENVIRONMENT_EN);
      // UseSharedJndiConfig chooses between a shared JNDI resource and the inline naming
      // environment; in the shared case the inline branch below is skipped entirely.
      boolean sharedJndi = XiChild.getBoolean(config, new ExpandedName("UseSharedJndiConfig"), false);
      
      if(sharedJndi)
      {
    	  env = getSharedNamingEnvironment(config, agent);
      } else {
	      String url =  XiChild.getString(node, JMS_NAMING_URL_EN);
	      // Only non-empty values are added, so an absent setting has no key at all rather than an
	      // empty value; readConfiguration's null checks rely on this.
	      if (url != null && url.length() > 0)
	        env.put("java.naming.provider.url", url );
	
	      String factory =  XiChild.getString(node, JMS_NAMING_INITIAL_CONTEXT_FACTORY_EN);
	      if (factory != null && factory.length() > 0)
	        env.put("java.naming.factory.initial", factory );
	
	      if(url!= null && url.startsWith("ssl") && factory!=null && factory.startsWith("com.tibco.tibjms.Tibjms") )
		  {
			   isTIBSSL = true;
		  }
	      if(url!= null && url.startsWith("tibjmsnaming") || isTIBSSL)
		  {
			   isTIBJMS = true;
		  }
	      
	      s =  XiChild.getString(node, JMS_NAMING_PRINCIPAL_EN);
	      if (s != null && s.length() > 0)
	        env.put("java.naming.security.principal", s);
	
	      s =  XiChild.getString(node, JMS_NAMING_CREDENTIAL_EN);
	      // The credential is decrypted when possible; if decryption throws, the stored string is
	      // put in as it is.
	      if (s != null && s.length() > 0) {
	          try {
	            char [] pssWord = ObfuscationEngine.decrypt(s);
	            s = new String(pssWord);
	          } catch (Exception ex) {
	          }           
	          env.put("java.naming.security.credentials", s);
	      }
	      
	      // Custom JNDI properties come from a table of name/type/value rows under the resource
	      // root, not under the naming environment element.
	      XiNode jndiProps = XiChild.getChild(config, JNDI_PROPS_EN);
	      if (jndiProps != null )
	      {
	        Iterator iter = XiChild.getIterator(jndiProps);
	        while (iter.hasNext()) {
	          XiNode node2 = (XiNode)iter.next();
	          // Each row is converted to the Java type named in its type column, and a failed
	          // conversion drops only that row. For example, type int with value 30 stores Integer
	          // 30, while value abc throws and the row is skipped. A char row keeps only its first
	          // character, and an unknown type stores the plain string.
	          try {
	            String name = XiChild.getString(node2, JNDI_PROPS_NAME_COL_EN);
	            String type = XiChild.getString(node2, JNDI_PROPS_TYPE_COL_EN);
	            String value = XiChild.getString(node2, JNDI_PROPS_VALUE_COL_EN);
	            
	            // Boolean rows go through getBoolean, so 1 and 0 are accepted as well as true and
	            // false.
	            if ("boolean".equals(type))
	              env.put(name, new Boolean(getBoolean(value)));
	            else if ("byte".equals(type))
	              env.put(name, Byte.valueOf(value));
	            else if ("char".equals(type))
	              env.put(name, new Character(value.charAt(0)));
	            else if ("short".equals(type))
	              env.put(name, Short.valueOf(value));
	            else if ("int".equals(type))
	              env.put(name, Integer.valueOf(value));
	            else if ("long".equals(type))
	              env.put(name, Long.valueOf(value));
	            else if ("float".equals(type))
	              env.put(name, Float.valueOf(value));
	            else if ("double".equals(type))
	              env.put(name, Double.valueOf(value));
	            else
	              env.put(name, value);
	          } catch (Exception ex) {
	            /* do nothing */
	          }
	        }
	      }
	    }


      // SSL parameters are added to either kind of environment, shared or inline. Any failure is
      // rethrown as BW-JMS-100053 with the original message.
      if (useSsl && isTIBSSL) {
        try {
          JMSSSLUtils.setTIBSSLParams(XiChild.getChild(config, JMS_SSL_ENVIRONMENT_EN), env, agent);
        } catch (Exception e) {
          throw new JMSPluginException(e, "BW-JMS-100053", e.getMessage());
        }
      }
      return env;
    }
    
    // Fetches the environment from a shared JNDI configuration. It prefers the instance passed to
    // the constructor over a repository lookup by the JndiSharedConfiguration name. It also copies
    // the shared resource's JNDI security-validation setting into validateJndiSecurityContext.
    Hashtable getSharedNamingEnvironment(XiNode config, RepoAgent agent)
    {
    	String resName = XiChild.getString(config, ExpandedName.makeName("JndiSharedConfiguration"));
    	JNDISharedConfigurationInfo res = null;
    	if(sharedJndiInfo != null)
    		res = sharedJndiInfo;
    	else {
	    	try {
	    		res = JNDIPluginUtil.getJNDIConfigurationFromSharedResource(agent, resName);
	    	} catch (Throwable e) {
	    		e.printStackTrace();
	    	}
    	}
    	String s = res.getProviderUrl();
    	String cf = res.getInitialContextFactory();
    	if(s!= null && s.startsWith("ssl") && cf!=null && cf.startsWith("com.tibco.tibjms.Tibjms") )
   	    {
    			isTIBSSL = true;
   	    }
   	    if(s!= null && s.startsWith("tibjmsnaming") || isTIBSSL)
   	    {
   	    		isTIBJMS = true;
   	    }
   	    validateJndiSecurityContext = res.getValidateJndiSecurityContext();
    			
    	return res.getJNDIEnvironment();
    }
    
    public boolean isQueue()
    {
    	return queue;
    }

    public String getName()
    {
      return this.name;
    }

    public boolean isUseXACF()
    {
      return this.useXACF;
    }

    public boolean isAllowDynamicDestination()
    {
      return this.allowDynamicDestination;
    }

    public boolean isUseJNDI()
    {
      return this.useJNDI;
    }

    public Hashtable getNamingEntries()
    {
      return this.namingEntries;
    }

    public boolean isUseSsl()
    {
      return this.useSsl;
    }
    
    public boolean isTIBSSL()
    {
      return this.isTIBSSL;
    }

    public String getTopicFac()
    {
      return this.topicFac;
    }

    public String getQueueFac()
    {
      return this.queueFac;
    }

    public String getUsername()
    {
      return this.username;
    }

    public String getPassword()
    {
      return this.password;
    }

    public String getAdmFactorySslPassword()
    {
      return this.admFactorySslPassword;
    }

    public String getClientID()
    {
      return this.clientID;
    }

    public boolean isAutoGenerateClientID()
    {
      return this.autoGenClientID;
    }

    public String getPrincipal()
    {
      return this.principal;
    }

    public String getProviderUrl()
    {
      return this.providerUrl;
    }

    public String getNamingUrl()
    {
      return this.namingUrl;
    }

    public String getInitialContextFactory()
    {
      return this.initialContextFactory;
    }
    
    public String getJndiProvider()
    {
      return this.jndiProvider;
    }

    public String getKey()
    {
      return this.key;
    }

    public String getCredential()
    {
      return this.credential;
    }
    
	public boolean isTIBJMS()
	{
		return isTIBJMS;
	}

	public boolean getValidateJndiSecurityContext() {
		return this.validateJndiSecurityContext;
	}
	
    // Accepts a String or a Boolean. The strings 1 and 0 map to true and false, and other strings
    // follow Boolean.valueOf, so TRUE gives true and yes gives false. Any other type throws
    // ClassCastException, and null throws NullPointerException.
    public static boolean getBoolean(Object value) throws ClassCastException
    {
      if (value instanceof String) {
        if ("1".equals((String)value))
          return true;
        if ("0".equals((String)value))
          return false;
        return Boolean.valueOf((String)value).booleanValue();
      }
      return ((Boolean)value).booleanValue();
    }

	// Lets a caller switch between the queue and topic role after parsing; nothing computed during
	// parsing depends on this flag.
	public void setQueue(boolean queue) {
		this.queue = queue;
	}
		
	public boolean isUFO()
	{
		return isUFO;
	}
}
