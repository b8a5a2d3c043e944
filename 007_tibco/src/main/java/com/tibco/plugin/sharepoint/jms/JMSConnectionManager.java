/*
 * Opens a JMS connection from the settings in a JMSConnectionParameter, either by looking up a
 * topic or queue connection factory through JNDI or by building a tibjms factory directly from the
 * provider URL. getConnection picks the path, uses an SSL environment from one of the two private
 * builders when SSL is on, then creates the connection with or without JMS credentials and sets
 * the client ID if one is given. main shows the call order: fill a parameter, construct,
 * getConnection, read metadata, close.
 */
package com.tibco.plugin.sharepoint.jms;

import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.SharePointConfigurationUtil;
import com.tibco.tibjms.TibjmsConnectionFactory;
import com.tibco.tibjms.TibjmsSSL;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSConnectionManager {

	JMSConnectionParameter par;
	
	/**
	 * Rejects null here so getConnection can read par without checks.
	 */
	public JMSConnectionManager(JMSConnectionParameter par){
		if(par==null){
			throw new IllegalArgumentException("JMSConnectionParameter is null");
		}
		this.par = par;
	}
	
	/**
	 * Joins provider name and version with one space, e.g. name P and version 8.6 give "P 8.6".
	 */
	public String getConnectionMetaDataStr(Connection conn) throws JMSException{
		if(conn==null){
			throw new IllegalArgumentException ("JMS Connection is null");
		}
		ConnectionMetaData md = conn.getMetaData();
		return md.getJMSProviderName()+" "+md.getProviderVersion();
	}
	
	/**
	 * NamingException comes from the JNDI context or lookup, JMSException from the factory or
	 * connection; the caller owns the returned connection and must close it, as main does.
	 */
	public Connection getConnection() throws JMSException, NamingException{
		Connection conn = null;
		ConnectionFactory factory = null;
		if(par.getUseJndi()){

			Hashtable<String, Object> environment = new Hashtable<String, Object>();
			if (par.usedJmsSSL) {
				environment = getJndiSSLEnvironment(par);
				// getJndiSSLEnvironment catches its own exceptions and puts security_protocol as
				// its last step, so a missing key means setup stopped part way, for example on a
				// null identity password. The credential and factory entries below are added to
				// this SSL map.
				if (!environment.containsKey("com.tibco.tibjms.naming.security_protocol")) {
					throw new JMSException("JMS SSL environment could not be set up for JNDI");
				}

			}

			String jndiUserName = par.getJndiUserName();
			String jndiPassword = par.getJndiPassword();
			// The password is sent only together with a non-empty user name.
			if ((jndiUserName != null) && (jndiUserName.length() != 0))
			{
			    environment.put(
			            javax.naming.Context.SECURITY_PRINCIPAL,
			            jndiUserName);

			    if ((jndiPassword != null) && (jndiPassword.length() != 0))
			    {
			        environment.put(
			                javax.naming.Context.SECURITY_CREDENTIALS,
			                jndiPassword);
			    }
			}
			environment.put(
                javax.naming.Context.INITIAL_CONTEXT_FACTORY,
                par.getJndiFactory());
	        environment.put(
                javax.naming.Context.PROVIDER_URL,
                par.getProviderUrl());
	        environment.put("java.naming.factory.url.pkgs",
			        "com.tibco.tibjms.naming");
			InitialContext jndiContext = new InitialContext(environment);
			// The flag picks both the factory name and the cast; a looked-up object of the other
			// kind throws ClassCastException here.
			if(par.getIsUsedTopic()){
				String TopicConnectionFactory1 = par.getTopicConnectionFactory();
				factory = (TopicConnectionFactory)jndiContext.lookup(TopicConnectionFactory1);
				LogUtil.debugTrace("OK - successfully did lookup TopicConnectionFactory, " + factory);
			}else{
				String queueConnectionFactory = par.getQueueConnectionFactory();
				factory = (QueueConnectionFactory)jndiContext.lookup(queueConnectionFactory);
				LogUtil.debugTrace("OK - successfully did lookup QueueConnectionFactory, " + factory);
			}
			if (par.usedJmsSSL && par.getJndiFactorySSLPwd() != null && par.getJndiFactorySSLPwd().length() > 0) {
				// Set the SSL password globally for connections obtained via JNDI
				TibjmsSSL.setPassword(par.getJndiFactorySSLPwd().toCharArray());
			}
		
		}
		else{
			Map<String,Object> env = new HashMap<String, Object>();
			// env stays empty unless SSL is on, so the factory then gets only the provider URL.
			if (par.usedJmsSSL) {
				env = getSSLEnvironment(par);
			}
			factory = new  TibjmsConnectionFactory(par.getProviderUrl(), null, env);
		}
		
		// Credentials are used only when the JMS user name is non-empty; the password is passed as
		// given.
		if(par.getJmsUserName()!=null && par.getJmsUserName().length()!=0){
			conn = factory.createConnection(par.getJmsUserName(), par.getJmsPassword());
		}else{
			conn = factory.createConnection();
		}
		// JMS expects the client ID to be set right after creation, before the connection is used;
		// an empty ID is skipped.
		if(par.getClientId()!=null && par.getClientId().length()!=0)
			conn.setClientID(par.getClientId());
		return conn;
	}
	
	
	/**
	 * Builds the property map for the direct factory: vendor, trace flags in debug mode, trusted
	 * certificates, host verification and identity. Exceptions are printed and logged, and the map
	 * built so far is returned.
	 */
	private Map<String,Object> getSSLEnvironment(JMSConnectionParameter paras) {
		Map<String,Object> env = new HashMap();
		Vector<String> ssl_trusted_files= new Vector<String>();
		ssl_trusted_files = paras.getSsl_trusted_files();
		String ssl_identity = paras.getSslIdentityFile();
		String ssl_password = paras.getSslIdentityPassword();
		String ssl_host_name = paras.getSslTargetHostName();
		// Set up ssl environment parameters from user arguments.
		try {
			String ssl_vendor = SharePointConfigurationUtil.getJMSVendor();
			LogUtil.debugTrace("The JMS SSL Vendor is:"+ssl_vendor);
			if (ssl_vendor != null && ssl_vendor.length() > 0) {
				env.put("com.tibco.tibjms.ssl.vendor", ssl_vendor);
			}

			if (LogUtil.isDebug()) {
				env.put("com.tibco.tibjms.ssl.trace", new Boolean(true));
				env.put("com.tibco.tibjms.ssl.debug_trace", new Boolean(true));
			}

			// Put the list of filenames in the SSL environment (if it isn't
			// empty)
			if (ssl_trusted_files.size() > 0) {
				env.put("com.tibco.tibjms.ssl.trusted_certs", ssl_trusted_files);
			}
			// A null, empty or whitespace-only host name turns verification off and puts an empty
			// expected host name.
			if (ssl_host_name != null && ssl_host_name.trim().length() > 0) {
				env.put("com.tibco.tibjms.naming.ssl_enable_verify_host", new Boolean(true));
				env.put("com.tibco.tibjms.ssl.expected_hostname", ssl_host_name);
			} else {
				env.put("com.tibco.tibjms.naming.ssl_enable_verify_host", new Boolean(false));
				env.put("com.tibco.tibjms.ssl.expected_hostname", "");
			}

			// A non-null identity is put with its password even when that is null; the null
			// password is only reported through errorTrace.
			if (ssl_identity != null) {
				if (ssl_password == null) {
					LogUtil.errorTrace("Error: must specify -ssl_password if identity is set");
				} 
				env.put("com.tibco.tibjms.ssl.identity", ssl_identity);
				env.put("com.tibco.tibjms.ssl.password", ssl_password);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof JMSException) {
				JMSException je = (JMSException) e;
				if (je.getLinkedException() != null) {
					LogUtil.errorTrace("##### Linked Exception for JMS SSL function:" + e.getMessage());
				}
			}
		}
		return env;
	}

	/**
	 * Builds the JNDI environment under the naming key prefix; host verification follows whether
	 * trusted certificates are present, hostname verification whether a non-blank host name is
	 * given. Exceptions are printed and logged, not thrown.
	 */
	private Hashtable<String, Object> getJndiSSLEnvironment(JMSConnectionParameter paras) {
		Hashtable<String, Object> environment = new Hashtable<String, Object>();
		Vector<String> ssl_trusted_files = paras.getSsl_trusted_files();
		String ssl_identity = paras.getSslIdentityFile();
		String ssl_password = paras.getSslIdentityPassword();
		String ssl_host_name = paras.getSslTargetHostName();
		try {
			String ssl_vendor = SharePointConfigurationUtil.getJMSVendor();
			LogUtil.debugTrace("The JMS SSL Vendor is:" + ssl_vendor);
			if (ssl_vendor != null && ssl_vendor.length() > 0) {
				environment.put("com.tibco.tibjms.naming.ssl_vendor", ssl_vendor);
			}
			if (LogUtil.isDebug()) {
				environment.put("com.tibco.tibjms.naming.ssl_trace", new Boolean(true));
				environment.put("com.tibco.tibjms.naming.ssl_debug_trace", new Boolean(true));
			}

			// Put the list of filenames in the SSL environment (if it isn't
			// empty)
			if (ssl_trusted_files.size() > 0) {
				environment.put("com.tibco.tibjms.naming.ssl_trusted_certs", ssl_trusted_files);
				environment.put("com.tibco.tibjms.naming.ssl_enable_verify_host", new Boolean(true));
			} else {
				environment.put("com.tibco.tibjms.naming.ssl_enable_verify_host", new Boolean(false));
			}

			// Here an identity counts only when non-empty, and a null password throws inside the
			// try, skipping every later put including security_protocol.
			if (ssl_identity != null && ssl_identity.length() > 0) {
				if (ssl_password == null) {
					throw new JMSException("Error: must specify -ssl_password if identity is set");
				}

				environment.put("com.tibco.tibjms.naming.ssl_identity", ssl_identity);
				environment.put("com.tibco.tibjms.naming.ssl_password", ssl_password);
			}
			if ( ssl_host_name != null && ssl_host_name.trim().length() > 0) {
				environment.put("com.tibco.tibjms.naming.ssl_enable_verify_hostname", new Boolean(true));
				environment.put("com.tibco.tibjms.naming.ssl_expected_hostname", ssl_host_name);
			} else {
				environment.put("com.tibco.tibjms.naming.ssl_enable_verify_hostname", new Boolean(false));
				environment.put("com.tibco.tibjms.naming.ssl_expected_hostname", "");
			}
			TibjmsSSL.setSecureRandom(new SecureRandom());
			// Put last, so its presence shows every step above completed; getConnection checks for
			// it.
			environment.put("com.tibco.tibjms.naming.security_protocol", "ssl");
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof JMSException) {
				JMSException je = (JMSException) e;
				if (je.getLinkedException() != null) {
					LogUtil.errorTrace("##### Linked Exception for JMS SSL function:" + e.getMessage());
				}
			}
		}
		return environment;
	}
	
	/**
	 * Sample run against a local naming server: opens a connection through JNDI without SSL,
	 * prints the parameters, provider metadata and client ID, and closes the connection in finally
	 * even after an exception.
	 */
	public static void main(String[] args) {
		JMSConnectionParameter par = new JMSConnectionParameter();
		par.setJmsUserName("jmsuser");
		par.setJmsPassword("<PASSWORD>");
		// A random UUID gives each run its own client ID, so a run does not clash with an ID still
		// held by another connection.
		par.setClientId(UUID.randomUUID().toString());
		par.setProviderUrl("tibjmsnaming://localhost:7222");
		par.setUseJndi(true);
		par.setJndiFactory("com.tibco.tibjms.naming.TibjmsInitialContextFactory");
		par.setTopicConnectionFactory("TopicConnectionFactory");
		par.setJndiUserName("jmsuser");
		par.setJndiPassword("<PASSWORD>");
		
		System.out.println(par.toString());
		JMSConnectionManager cm = new JMSConnectionManager(par);
		Connection conn = null;
		try {
			conn = cm.getConnection();
			System.out.println(cm.getConnectionMetaDataStr(conn));
			System.out.println(conn.getClientID());
		} catch (JMSException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		}finally{
			if(conn!=null){
				try {
					conn.close();
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		}

}
