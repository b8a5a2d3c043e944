/*
 * Identifies a JMS connection by its settings, so connections can be matched and shared by value.
 * Equality and hashing cover the JNDI or direct provider settings, credentials, client ID, factory
 * names, queue/topic mode and XA use. Settings are copied in from a ConnectionConfiguration. The
 * key then builds or reuses a JNDI InitialContext through setInitialContext, and hands itself to
 * SharedConnection to get factories or connections. The cached InitialContext is transient, so a
 * deserialized key has none until setInitialContext runs again.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ConnectionKey implements JMSDataConstants, Serializable
{
	/**
	 * Transient, so serialization drops it; the TIBCO branch of setInitialContext rebuilds it when
	 * it is null.
	 */
	protected transient InitialContext ic;
	protected String name;
	
	public boolean queue;
	public boolean useXACF = true;
	public boolean useJNDI = true;
	/**
	 * JNDI environment used both for a plain InitialContext and for the thread-local security
	 * context holder.
	 */
	protected Hashtable namingEntries;
	protected boolean useSsl = false;
	protected boolean isTIBSSL = true;
	protected String topicFac;
	protected String queueFac;
	protected String username;
	protected String password;
	protected String admFactorySslPassword;
	protected String clientID;
	protected boolean autoGenClientID;
	protected String principal;
	protected String providerUrl;
	protected String namingUrl;
	protected String initialContextFactory;
	protected String jndiProvider = null;
	/**
	 * Identifies the thread-local JNDI security context; a stored context whose key differs is not
	 * reused for this connection.
	 */
	protected String key;
	protected String credential;
	public boolean validateJndiSecurityContext = true;
	public boolean isAllowDynamicDestination = true;
	
	/**
	 * Read from the configuration only when neither JNDI nor XA factories are used; otherwise it
	 * stays false.
	 */
	private boolean isUFO = false;
	private boolean isJboss = false;
	private boolean isJbossMessaging = false;
	private boolean isJBossXA = false;
	
	public ConnectionKey()
	{
	}
	
	public ConnectionKey(ConnectionConfiguration connectionConfiguration)
	{
		loadConfiguration(connectionConfiguration);
	}

	public InitialContext getInitialContext() throws NamingException
	{
		return ic;
	}
	
	public InitialContext setInitialContext(ActivityContext context) throws Exception
	{
		Object sslContext = null;
		// A null activity context falls back to the engine-wide context.
		return setInitialContext(context != null ? context.getEngineContext() : Engine.getEngineContext());
	}

	public InitialContext setInitialContext(EngineContext engineContext) throws Exception
	{
		// non-TIBCO JNDI providers share a security context per thread
		if(jndiProvider != null && !jndiProvider.equals("TIBCO")) {
			// The holder is stored under the name SecurityContext in the engine context's
			// thread-local variables, so all keys used on one thread share it.
			JNDIContextThreadResource ctr = (JNDIContextThreadResource)engineContext.getThreadLocalVariable("SecurityContext");
			if(ctr == null) {
				// First use on this thread: create the holder from this key's entries and store it
				// so later calls on the same thread find it.
				JNDIContextThreadResource tlr = new JNDIContextThreadResource(this.namingEntries, this.key);
				engineContext.setThreadLocalVariable(tlr, "SecurityContext");
				ic = tlr.getContext();
			} else {
				if(ctr.getContextKey().equals(this.key)) {
					ic = ctr.getContext();
				}else {
					// Another key's context is on this thread, so the holder builds one from this
					// key's naming entries instead.
					ic = ctr.createContext(this.namingEntries,this.key);
				}
			}
		} else {
			// A null or TIBCO provider builds one InitialContext from namingEntries and keeps it
			// for all later calls.
			ic = ic == null ? new InitialContext( namingEntries ) : ic;
		}
		return ic;
	}

	public void setInitialContext(InitialContext ic)
	{
		this.ic = ic;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * Renders each naming entry as a newline followed by key=value; for example, entries {a=1}
	 * give "\na=1". Order follows the Hashtable enumeration, and null entries give an empty
	 * string.
	 */
	public String dumpNamingEntries()
	{
		if (namingEntries == null)
		{
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		Enumeration enumeration = namingEntries.keys();
				
		while(enumeration.hasMoreElements()){
			Object key = enumeration.nextElement();
			sb.append("\n" + key + "=" + namingEntries.get(key));
		}		
		return sb.toString();
	}

	/**
	 * Hashes a string built from the same fields equals compares, so equal keys hash alike; null
	 * fields append as "null". For example, a non-JNDI key with an empty provider URL, no
	 * username, no client ID and topic mode hashes the string "nullnullfalse".
	 */
	public int hashCode()
	{
		StringBuffer s = new StringBuffer();

		if(useJNDI)
		{
			s.append(namingUrl).append(initialContextFactory).append(principal);
			// Credential counts only when a principal is set, matching equals.
			if(principal != null)
			{
				s.append(credential);
			}	
			s.append(topicFac).append(queueFac);
		}
		else
		{            
			if(providerUrl != null && providerUrl.length() > 0)
			{
				s.append(providerUrl);
				s.append(isUFO);
			}
		}
		
		s.append(username);
		
		if(username != null)
		{
			s.append(password);
		}
		
		s.append(clientID).append(queue);
		
		return s.toString().hashCode();
	}

	/**
	 * Compares JNDI mode, then either naming URL, context factory and principal/credential, or
	 * provider URL and isUFO. It then compares queue mode, username/password, client ID, both
	 * factory names and XA use. Password and credential matter only when a username or principal
	 * is set.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof ConnectionKey))
		{
			return false;
		}
		ConnectionKey k = (ConnectionKey) o;
		
		if(useJNDI)
		{
			if(!k.useJNDI)
			{
				return false;
			}
			
			// namingUrl and initialContextFactory are dereferenced on this key, so a JNDI key
			// needs both set.
			if(!namingUrl.equals(k.namingUrl))
			{
				return false;
			}
			
			if(!initialContextFactory.equals(k.initialContextFactory))
			{
				return false;
			}
			
			if(principal == null)
			{
				if(k.principal != null)
				{
					return false;
				}
			}
			else
			{
				if(!principal.equals(k.principal))
				{
					return false;
				}
				
				if(credential == null)
				{
					if(k.credential != null)
					{
						return false;
					}
				}
				else
				{
					if(!credential.equals(k.credential))
					{
						return false;
					}
				}
				
			}
			
		}
		else
		{
			if(k.useJNDI)
			{
				return false;
			}
			
			// A null or empty provider URL on this key matches any provider URL on the other key.
			if(providerUrl != null && providerUrl.length() > 0)
			{
				if(!providerUrl.equals(k.providerUrl))
				{
					return false;
				}
			}
			
			if( this.isUFO != k.isUFO() )
				return false;
		}
		
		if (this.queue != k.queue)
		{
			return false;
		}
		
		if(username == null)
		{
			if(k.username != null)
			{
				return false;
			}
		}
		else
		{
			if(!username.equals(k.username))
			{
				return false;
			}
		
			if(password == null)
			{
				if (k.password != null)
				{
					return false;
				}
			}
			else
			{
				if(!password.equals(k.password))
				{
					return false;
				}
			}
		}

		if(clientID == null)
		{
			if(k.clientID != null)
			{
				return false;
			}
		}
		else
		{
		    if(!clientID.equals(k.clientID))
		    {
		            return false;
		    }
		}

		// Factory names are compared in both modes and must be non-null on this key.
		if (!this.topicFac.equals(k.topicFac)) {
			return false;
		}
		
		if (!this.queueFac.equals(k.queueFac)) {
			return false;
		}
		
		// Only a key that uses XA factories rejects one that does not; a non-XA key accepts
		// either.
		if (this.useXACF && !k.useXACF) {
			return false;
		}

		return true;
	}

	/**
	 * Lists the factory for the current mode, username, client ID and either JNDI or provider
	 * settings, one per line with the platform line separator; password and credential are never
	 * printed.
	 */
	public String toString()
	{
		String newLine = System.getProperty("line.separator");
		if(null == newLine)
		{
			newLine = "\n";
		}
		StringBuffer s = new StringBuffer();
		if(this.queue) {
			s.append("   Queue Connection Factory = ").append(this.queueFac).append(newLine);
		} else {
			s.append("   Topic Connection Factory = ").append(this.topicFac).append(newLine);
		}
	
		if(this.username != null && this.username.length() > 0) {
			s.append("   User Name = ").append(this.username).append(newLine);
		}
	
		if(this.clientID != null && this.clientID.length() > 0) {
			s.append("   Client ID = ").append(this.clientID).append(newLine);
		}

		if(useJNDI)
		{
			if(principal != null)
			{
				s.append("   JNDI User Name = ").append(this.principal).append(newLine);
			}
			if(namingUrl != null)
			{
				s.append("   JNDI Context URL = ").append(this.namingUrl).append(newLine);
			}
			if(initialContextFactory != null)
			{
				s.append("   JNDI Context Factory = ").append(this.initialContextFactory).append(newLine);
			}
		}
		else
		{
			if (providerUrl != null) {
					// No separator follows the URL, so the isUFO text lands on the same line.
					s.append("   Provider URL = ").append(this.providerUrl);
			}
			s.append(" isUFO = ").append(isUFO);
		}
		return new String(s);
	}

	private void loadConfiguration(ConnectionConfiguration connectionConfiguration)
	{
		queue = connectionConfiguration.isQueue();
		name = connectionConfiguration.getName();
		useXACF = connectionConfiguration.isUseXACF();
		useJNDI = connectionConfiguration.isUseJNDI();
		namingEntries = connectionConfiguration.getNamingEntries();
		useSsl = connectionConfiguration.isUseSsl();
		isTIBSSL = connectionConfiguration.isTIBSSL();
        topicFac = connectionConfiguration.getTopicFac();	
    	queueFac = connectionConfiguration.getQueueFac();	
		username = connectionConfiguration.getUsername();	
		password = connectionConfiguration.getPassword();	
		admFactorySslPassword = connectionConfiguration.getAdmFactorySslPassword();	
		clientID = connectionConfiguration.getClientID();
		autoGenClientID = connectionConfiguration.isAutoGenerateClientID();
		principal = connectionConfiguration.getPrincipal();	
		providerUrl = connectionConfiguration.getProviderUrl();	
		namingUrl = connectionConfiguration.getNamingUrl();	
		initialContextFactory = connectionConfiguration.getInitialContextFactory();
		jndiProvider = connectionConfiguration.getJndiProvider();
		key = connectionConfiguration.getKey();
		credential = connectionConfiguration.getCredential();
		validateJndiSecurityContext = connectionConfiguration.getValidateJndiSecurityContext();
		isAllowDynamicDestination = connectionConfiguration.isAllowDynamicDestination();
		// isUFO is consulted only for direct, non-XA connections, as in equals and hashCode.
		if(!useJNDI && !useXACF) {
			isUFO = connectionConfiguration.isUFO();
		}
		// Derived from the JNDI settings here; setJBoss43 can overwrite it later.
		isJboss = isJbossUrl(this.namingUrl, this.initialContextFactory);
	}
	
	private boolean isJbossUrl(String namingUrl, String initialContextFactory) {
		if(namingUrl != null && initialContextFactory != null
			&& namingUrl.contains("jnp://") && initialContextFactory.equals("org.jnp.interfaces.NamingContextFactory")) {
			return true;
		}
		return false;
	}
	
	public boolean isJboss() {
		return isJboss;
	}

	public void setJbossMessaging(boolean isJbossMessaging) {
		this.isJbossMessaging = isJbossMessaging;
	}
	
	/**
	 * Sets the same flag isJboss reports, replacing the value derived from the naming settings.
	 */
	public void setJBoss43(boolean isJBoss43){
		this.isJboss = isJBoss43;
	}
	
	public boolean isJbossMessaging() {
		return isJbossMessaging;
	}

	public boolean isJBossXA() {
		return isJBossXA;
	}

	public void setJBossXA(boolean isJBossXA) {
		this.isJBossXA = isJBossXA;
	}

	public String getTopicFactory()
	{
		return topicFac;
	}
	
	public String getQueueFactory()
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
	
	public String getClientID() {
		return clientID;
	}

	public String getProviderUrl()
	{
		return providerUrl;
	}

	public String getKey()
	{
		return key;
	}

	public Hashtable getNamingEntries()
	{
		return namingEntries;
	}
	
	/**
	 * A new SharedConnection is made per call; queue mode asks it for a queue factory, otherwise a
	 * topic factory, each built from this key.
	 */
	public ConnectionFactory getConnectionFactory() throws Exception
	{
		ConnectionFactory cf = null;
		SharedConnection sc = new SharedConnection(this);

		if(queue)
		{
			cf = sc.getQCF( this );
		}
		else
		{
			cf = sc.getTCF( this );
		}

		return cf;
	}
	
	public Connection getConnection() throws Exception {
	    // Each call wraps this key in a fresh SharedConnection and returns its connection.
	    SharedConnection sc = new SharedConnection(this);
	    return sc.getConnection();
	}
	
    public boolean isUFO()
    {
        return isUFO;
    }
}
