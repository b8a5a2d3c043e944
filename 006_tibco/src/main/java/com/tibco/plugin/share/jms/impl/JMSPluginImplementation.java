/*
 * Shares JMS connections among exception listeners, keyed by ConnectionKey, and resolves queue and
 * topic destinations. getConnectionKey maps a listener to a key and either creates a
 * SharedConnection for that key or joins the one already there. release(listener) detaches the
 * listener and closes the connection once no listeners remain. resolveDestination looks names up
 * through JNDI via getQueue and getTopic, trying fallback name forms. Where dynamic destinations
 * are allowed, it can also create the destination from the session. Listener methods lock the
 * instance first and then the connection map.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.BasePluginException;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class JMSPluginImplementation implements JMSDataConstants {

	/**
	 * Maps each ConnectionKey to its SharedConnection. Every access synchronizes on the map
	 * itself.
	 */
	private Map sharedConnections = new HashMap();
	/**
	 * Maps each listener to the key it joined, so release(listener) can find the connection to
	 * detach from.
	 */
	private Hashtable listenerKeys = new Hashtable();
	private static JMSPluginImplementation instance = null;
	//to support recover on startup error, the default is false
	public static boolean isRecoverOnStartup = false;
	/**
	 * Makes the recover-on-startup property be read only by the first instance constructed,
	 * although the constructor is public.
	 */
	private static boolean propertiesLoaded = false;
	public static synchronized JMSPluginImplementation getInstance() {
		if (instance == null) {
			instance = new JMSPluginImplementation();
		}
		return instance;
	}

	/**
	 * Stops and closes every shared connection and ignores any JMSException. Entries are removed
	 * through the iterator so the map can shrink during the loop, and each is dropped even when
	 * close failed.
	 */
	public void release() {
		synchronized (sharedConnections) {
			Iterator itr = sharedConnections.keySet().iterator();
			while (itr.hasNext()) {
				ConnectionKey key = (ConnectionKey) itr.next();
				SharedConnection sharedConnection = (SharedConnection) sharedConnections
						.get(key);

				try {
					sharedConnection.getConnection().stop();
					sharedConnection.getConnection().close();
				} catch (JMSException e) {
				}
				itr.remove();
			}
		}
	}

	/**
	 * Takes the instance lock and then the map lock, the same order getConnectionKey uses. The
	 * listener's key entry is removed before the map is checked.
	 */
	public synchronized void release(ExceptionListener listener) {
		ConnectionKey key = (ConnectionKey) listenerKeys.remove(listener);
		if(key!=null) {
			synchronized (sharedConnections) {
				SharedConnection sharedConnection = (SharedConnection) sharedConnections
						.get(key);
				if(sharedConnection == null) {
					return;
				}
				
				sharedConnection.removeListener(listener);
	
				// When getCount drops below 1 after removal, the connection is stopped and closed,
				// with errors ignored, and its entry removed. The next getConnectionKey for that
				// key then builds a new connection.
				if (sharedConnection.getCount() < 1) {
					try {
						sharedConnection.getConnection().stop();
						sharedConnection.getConnection().close();
					} catch (Exception e) {
					}
					sharedConnections.remove(key);
				}
			}
		}
	}
	
	/**
	 * Builds multi-line text describing the provider of the key's connection. Any exception stops
	 * the appending and is swallowed, so partial text is returned. For example, a key with no map
	 * entry makes getConnection return null, and the metadata call fails. The result is then just
	 * "Using JMS connection" followed by a newline.
	 */
	public String getStartupInfo(ConnectionKey conKey) {
		String newline = System.getProperty("line.separator");
		if (null == newline) {
			newline = "\n";
		}
		StringBuffer info = new StringBuffer("Using JMS connection" + newline);

		try {
			ConnectionMetaData metaData = getConnection(conKey).getMetaData();

			info.append(conKey);
			info.append("   Provider = " + metaData.getJMSProviderName() + ", version " + metaData.getProviderVersion() + newline);
			info.append("   JMS Version = " + metaData.getJMSVersion() + newline);

			info.append("   JMSX properties supported:" + newline);
			Enumeration enumeration = metaData.getJMSXPropertyNames();
			// A provider may return no enumeration. The null check then leaves the JMSX section
			// empty.
			while (enumeration != null && enumeration.hasMoreElements()) {
				info.append("      " + enumeration.nextElement() + newline);
			}

		}
		catch (Exception ex) {
			
		}
		return new String(info);
	}

	/**
	 * Returns null when no shared connection exists for the key.
	 */
	public Connection getConnection(ConnectionKey key) {
		Connection connection = null;
		synchronized (sharedConnections) {

			SharedConnection sharedConnection = (SharedConnection) sharedConnections
					.get(key);

			if (sharedConnection != null) {
				connection = sharedConnection.getConnection();
			}
		}
		return connection;
	}

	public SharedConnection getSharedConnection(ConnectionKey key) {
		synchronized (sharedConnections) {
			SharedConnection sharedConnection = (SharedConnection) sharedConnections
					.get(key);
			return sharedConnection;
		}
	}

	/**
	 * Reuses the key already stored for this listener, in which case the configuration argument is
	 * ignored; otherwise it builds the key from the configuration. Any exception from creating the
	 * connection is rethrown to the caller.
	 */
	public synchronized ConnectionKey getConnectionKey(ConnectionConfiguration connectionConfiguration, RepoAgent repoAgent, ExceptionListener listener) throws Exception{

		ConnectionKey key = (ConnectionKey)listenerKeys.get(listener);
		if(key==null){
			key = new ConnectionKey(connectionConfiguration);
			listenerKeys.put(listener, key);
		}
		
		try {
			SharedConnection sharedConnection = getSharedConnection(key);
			if (sharedConnection == null) {
				// The listener is added and the connection created before the map entry is stored.
				// If createConnection throws, no entry is stored, but the listener-to-key mapping
				// above stays, so a later call for that listener retries with the same key.
				SharedConnection sConnection = new SharedConnection(key);
				sConnection.addListener(listener);
				sConnection.createConnection(key);
				synchronized (sharedConnections) {
					sharedConnections.put(key, sConnection);
				}
			} 
			else {
				sharedConnection.addListener(listener);
				// A shared entry can hold a null connection. It is then re-created here for the
				// joining listener.
				if(sharedConnection.getConnection() == null)
					sharedConnection.createConnection(key);
				// For JBoss keys that join an existing connection, the key is updated from that
				// shared connection's a and xa fields.
				if(key.isJboss()){
					key.setJbossMessaging(sharedConnection.a);
					key.setJBossXA(sharedConnection.xa);
				}
			}
		}catch (Exception e) {
			throw e;
		}

		return key;
	}

	/**
	 * Returns null for a null or empty name. With JNDI it delegates to getQueue or getTopic;
	 * otherwise it creates the destination on the session if dynamic destinations are allowed. The
	 * outer catch gives a second chance: while no destination exists and the session is non-null,
	 * it tries dynamic creation. If that is not allowed, it throws BW-JMS-100066 wrapping the
	 * first failure. With a null session, the caught exception is dropped and null is returned.
	 */
	public Destination resolveDestination(String destinationName, Session session, ConnectionKey key, boolean isQueue)
			throws ActivityException {
		if ((destinationName == null) || (destinationName.length() < 1)) {
			return null;
		}
		Destination destination = null;
		try {
			if (key.useJNDI) {
				if (isQueue) {
					destination = getQueue(key, destinationName);
				}
				else {
					destination = getTopic(key, destinationName);
				}
			}
			else {
				// Locks on the session because JMS sessions are not meant for concurrent use. The
				// casts require a QueueSession when isQueue and a TopicSession otherwise.
				synchronized (session) {
					try {
						if (key.isAllowDynamicDestination) {
							if (isQueue) {
								destination = ((QueueSession) session)
										.createQueue(destinationName);
							}
							else {
								destination = ((TopicSession) session).
										createTopic(destinationName);
							}
						} else {
							// This exception is caught by the outer catch below and, since dynamic
							// destinations are off, is rethrown there as BW-JMS-100066.
							if (isQueue) {
								throw new JMSPluginException(
										"BW-JMS-100013", destinationName);
							}
							else {
								throw new JMSPluginException(
										"BW-JMS-100014", destinationName);
							}
						}
					}
					catch (JMSException e4) {
						if (isQueue) {
							throw new JMSPluginException(e4, "BW-JMS-100013",
									destinationName);
						}
						else {
							throw new JMSPluginException(e4,
									"BW-JMS-100014", destinationName);
						}
					}
				}
			}
		}
		catch (Exception me) {
			if ((destination == null) && (session != null)) {
				synchronized (session) {
					try {
						if (key.isAllowDynamicDestination) {
							if (isQueue) {
								destination = ((QueueSession) session)
										.createQueue(destinationName);
							}
							else {
								destination = ((TopicSession) session)
										.createTopic(destinationName);
							}
						} else {
							throw new JMSPluginException(
									me, "BW-JMS-100066",
									destinationName);
						}
					}
					catch (JMSException e2) {
						try {
							// Links the first failure into the JMSException so both causes travel
							// together. Errors from linking are ignored.
							e2.setLinkedException(me);
						}
						catch (Exception e3) {
						}
						if (isQueue) {
							throw new JMSPluginException(e2,
									"BW-JMS-100013",
									destinationName);
						}
						else {
							throw new JMSPluginException(e2,
									"BW-JMS-100014",
									destinationName);
						}
					}
				}
			}
		}

		return destination;
	}

	/**
	 * Gets the key's cached InitialContext, creating it from namingEntries and caching it if
	 * absent, and fails with BW-JMS-100010 on a NamingException. It then tries up to three names.
	 * For example, "orders" is tried as "orders", then "$topics.orders", then "cn=orders". The
	 * prefixed forms are skipped when the name already starts with "$topics." or contains "cn=".
	 */
	protected Topic getTopic(ConnectionKey key, String destinationName) throws JMSPluginException {
		if ((destinationName == null) || (destinationName.length() < 1)) {
			return null;
		}
		InitialContext finder = null;
		Topic dest = null;
		Exception topEx = null;
		Exception other = null;

		try {
			finder = key.getInitialContext();
			if (finder == null) {
				finder = new InitialContext(key.namingEntries);
				key.setInitialContext(finder);
			}
		}
		catch (NamingException ne) {
			throw new JMSPluginException(
					ne, "BW-JMS-100010", key);
			}
			try {
				try {
					dest = (Topic) finder.lookup(destinationName);
				}
				catch (NameNotFoundException ex1) {
					dest = null;
					topEx = ex1;
				}
				catch (CannotProceedException ex2) {
					dest = null;
					topEx = ex2;
				} catch (CommunicationException e) {
					// retry the lookup with a fresh context
					finder = new InitialContext(key.namingEntries);
					key.setInitialContext(finder);
					dest = (Topic) finder.lookup(destinationName);
				}

				if (dest == null) {
					if ((!(destinationName.startsWith("$topics.")))) {
						try {
							dest = (Topic) finder.lookup("$topics." + destinationName);
						} catch (NameNotFoundException e) {
							dest = null;
							// Keeps the earliest lookup failure, so the reported cause is the
							// first one hit.
							if (topEx == null)
								topEx = e;

						}
					}
					if (dest == null) { 
						if (destinationName.indexOf("cn=") == -1) {
							try {
								dest = (Topic) finder.lookup("cn=" + destinationName);
							} catch (NameNotFoundException e) {
								dest = null;
								if (topEx == null)
									topEx = e;
							}
						}

					}
			}
		}
		catch (Exception e) {
			// Any other failure, including a ClassCastException when the bound object is not a
			// Topic, replaces the recorded cause.
			topEx = e;
		}
		
		// If a failure was recorded, it is reported as BW-JMS-100011 with that cause. If nothing
		// was found and nothing failed, BW-JMS-100012 is used.
		if (dest == null) {
			if (topEx != null) {
				throw new JMSPluginException(topEx,
						"BW-JMS-100011", destinationName);
			}
			else {
				throw new JMSPluginException(
						"BW-JMS-100012", destinationName);
			}
		}

		return dest;
	}

	/**
	 * Follows the same steps as getTopic but casts to Queue and tries the "$queues." prefix. A
	 * missing queue is reported as BW-JMS-100008 with a cause, or BW-JMS-100009 without one. For
	 * example, "in" is tried as "in", "$queues.in" and "cn=in".
	 */
	protected Queue getQueue(ConnectionKey key, String destinationName) throws JMSPluginException {
		if ((destinationName == null) || (destinationName.length() < 1)) {
			return null;
		}

		Queue dest = null;
		Exception topEx = null;
		InitialContext finder = null;
		Hashtable nameSpace = key.namingEntries;

		try {
			finder = key.getInitialContext();
			if (finder == null) {
				finder = new InitialContext(key.namingEntries);
				key.setInitialContext(finder);
			}
		}
		catch (NamingException ne) {
			throw new JMSPluginException(
					ne, "BW-JMS-100010", key );
		}
		try {
			try {
				dest =
						(Queue) finder.lookup(destinationName);
			}
			catch (NameNotFoundException ex1) {
				dest = null;
				topEx = ex1;
			}
			catch (CannotProceedException ex2) {
				dest = null;
				topEx = ex2;
			} catch (CommunicationException e) {
				// retry the lookup with a fresh context
				finder = new InitialContext(key.namingEntries);
				key.setInitialContext(finder);
				dest = (Queue) finder.lookup(destinationName);
			}

			if (dest == null) {
				if ((!(destinationName.startsWith("$queues.")))) {
					try {
						dest = (Queue) finder.lookup("$queues." + destinationName);
					} catch (NameNotFoundException e) {
						dest = null;
						if (topEx == null)
							topEx = e;

					}
				}
				if (dest == null) { 
					if (destinationName.indexOf("cn=") == -1) {
						try {
							dest = (Queue) finder.lookup("cn=" + destinationName);
						} catch (NameNotFoundException e) {
							dest = null;
							if (topEx == null)
								topEx = e;
						}
					}

				}
			}

		}
		catch (Exception e) {
			topEx = e;
		}

		if (dest == null) {
			if (topEx != null) {
				throw new JMSPluginException(
						topEx, "BW-JMS-100008", destinationName);
			}
			else {
				throw new JMSPluginException(
						"BW-JMS-100009", destinationName);
			}
		}

		return dest;
	}

    static{
    	// Registers the JMSPLUGIN resource bundle and message code map when the class is
    	// initialized, before any instance exists.
    	BasePluginException.addResourceBundle("JMSPLUGIN", "com.tibco.plugin.share.jms.impl.MessageCode",
				"/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml" );
    }
    
    public JMSPluginImplementation(){
    	if(!propertiesLoaded){
			propertiesLoaded = true;
			// The property defaults to false when absent.
			isRecoverOnStartup = PluginProperties.getBoolean("bw.plugin.jms.recoverOnStartupError", false);
		}
	}
    
	/**
	 * Collects the schema's imported namespaces with a visitor first, then writes the schema as
	 * XSD to standard output. Any failure is only printed.
	 */
	public static void dumpSchema(SmSchema mySchema) {
		try {
			NamespaceCounter counter = new NamespaceCounter();
			mySchema.accept(counter);
			XSDWriter xw = new XSDWriter();
			Writer getSchemaWriter = new OutputStreamWriter(System.out);
			xw.write(mySchema, getSchemaWriter, counter
					.getImportedNamespaces());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
