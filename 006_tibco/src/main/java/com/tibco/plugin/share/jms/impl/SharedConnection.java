package com.tibco.plugin.share.jms.impl;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * One JMS connection made from a ConnectionKey and shared by every listener whose key is equal.
 * The factory comes from JNDI (the key's queue or topic factory name) or, without JNDI, is made
 * from the key's provider URL. A failure of the connection is passed on to each listener.
 */
public class SharedConnection implements ExceptionListener
{
	/**
	 * These factory classes are used only when the key does not use JNDI. They are loaded by name,
	 * so they need to be present only at run time.
	 */
	private static final String FACTORY_CLASS_NAME = "com.tibco.tibjms.TibjmsConnectionFactory";
	private static final String XA_FACTORY_CLASS_NAME = "com.tibco.tibjms.TibjmsXAConnectionFactory";
	private static final String UFO_FACTORY_CLASS_NAME = "com.tibco.tibems.ufo.TibjmsUFOConnectionFactory";

	private ConnectionKey key;
	private Connection connection = null;
	/**
	 * This is the last factory looked up or made. onException needs it to recover a UFO
	 * connection.
	 */
	private Object factory = null;
	private Vector listeners = new Vector();

	/** True while the connection is up; cleared when it fails or is destroyed. */
	public boolean open = false;
	/** True when the connection was made from an XA factory. */
	public boolean xa = false;
	/** True when the factory is a JBoss Messaging one (it is never here). */
	public boolean a = false;

	public SharedConnection(ConnectionKey key)
	{
		this.key = key;
	}

	/**
	 * Makes, starts and keeps the queue or topic connection of the key.
	 */
	public synchronized Connection createConnection(ConnectionKey key) throws Exception
	{
		// The key is replaced, so later calls to getConnection and onException use this one.
		this.key = key;
		Connection conn = key.queue ? createQueueConnection(key) : createTopicConnection(key);
		// If setting the client ID, setting the listener or starting fails, the half-made
		// connection is closed and the error rethrown. In that case connection and open stay as
		// they were.
		try {
			String clientID = key.getClientID();
			// A null or empty client ID is not set.
			if (clientID != null && clientID.length() > 0) {
				conn.setClientID(clientID);
			}
			// The listener is set before start, so a failure right after starting still reaches
			// onException.
			conn.setExceptionListener(this);
			conn.start();
		} catch (JMSException e) {
			try {
				conn.close();
			} catch (Exception ignore) {
			}
			throw e;
		}
		connection = conn;
		open = true;
		return connection;
	}

	public Connection createQueueConnection(ConnectionKey key) throws NamingException, JMSException, JMSPluginException
	{
		QueueConnectionFactory qcf = getQCF(key);
		// Credentials are passed only when a user name is given. A password without a user name is
		// not used.
		boolean user = key.username != null && key.username.length() > 0;
		QueueConnection qc;
		// An XA connection needs both the key's useXACF flag and an XA-capable factory. Otherwise
		// a plain connection is made and xa reads false.
		if (key.useXACF && qcf instanceof XAQueueConnectionFactory) {
			XAQueueConnectionFactory xqcf = (XAQueueConnectionFactory) qcf;
			qc = user ? xqcf.createXAQueueConnection(key.username, key.password) : xqcf.createXAQueueConnection();
			xa = true;
		} else {
			qc = user ? qcf.createQueueConnection(key.username, key.password) : qcf.createQueueConnection();
			xa = false;
		}
		return qc;
	}

	public Connection createTopicConnection(ConnectionKey key) throws NamingException, JMSException, JMSPluginException
	{
		TopicConnectionFactory tcf = getTCF(key);
		boolean user = key.username != null && key.username.length() > 0;
		TopicConnection tc;
		if (key.useXACF && tcf instanceof XATopicConnectionFactory) {
			XATopicConnectionFactory xtcf = (XATopicConnectionFactory) tcf;
			tc = user ? xtcf.createXATopicConnection(key.username, key.password) : xtcf.createXATopicConnection();
			xa = true;
		} else {
			tc = user ? tcf.createTopicConnection(key.username, key.password) : tcf.createTopicConnection();
			xa = false;
		}
		return tc;
	}

	/**
	 * The connection; made on first use when createConnection was not called.
	 */
	public synchronized Connection getConnection()
	{
		// A failed creation gives null instead of throwing. Since connection stays null, the next
		// call tries again.
		if (connection == null) {
			try {
				createConnection(key);
			} catch (Exception e) {
				return null;
			}
		}
		return connection;
	}

	public QueueConnectionFactory getQCF(ConnectionKey key) throws NamingException, JMSPluginException
	{
		return (QueueConnectionFactory) getFactory(key, key.queueFac);
	}

	public TopicConnectionFactory getTCF(ConnectionKey key) throws NamingException, JMSPluginException
	{
		return (TopicConnectionFactory) getFactory(key, key.topicFac);
	}

	private Object getFactory(ConnectionKey key, String factoryName) throws NamingException, JMSPluginException
	{
		if (key.useJNDI) {
			InitialContext ic = key.getInitialContext();
			// The InitialContext is made once from the key's naming entries and kept on the key
			// for later lookups.
			if (ic == null) {
				ic = new InitialContext(key.namingEntries);
				key.setInitialContext(ic);
			}
			factory = ic.lookup(factoryName);
			return factory;
		}
		// XA is checked before UFO, so a key with useXACF set always gets the plain XA factory
		// class.
		String className = key.useXACF ? XA_FACTORY_CLASS_NAME : (key.isUFO() ? UFO_FACTORY_CLASS_NAME : FACTORY_CLASS_NAME);
		try {
			Constructor ctor = Class.forName(className).getConstructor(new Class[] { String.class });
			// The provider URL is the factory's only constructor argument.
			factory = ctor.newInstance(new Object[] { key.providerUrl });
			if (key.isUFO()) {
				// A UFO factory is set to block on recovery before any connection is made from it.
				UFOUtils.setUFOBlockingOnRecovery(factory, true);
			}
			return factory;
		} catch (Exception e) {
			// Any failure to load the class or build the factory is reported as BW-JMS-100005,
			// with the key.
			throw new JMSPluginException(e, "BW-JMS-100005", key);
		}
	}

	public synchronized void addListener(ExceptionListener listener)
	{
		// A listener is kept only once, however often it is added.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ExceptionListener listener)
	{
		listeners.remove(listener);
	}

	public synchronized int getCount()
	{
		return listeners.size();
	}

	/**
	 * Opens and closes a session: false when the connection can't.
	 */
	public synchronized boolean isValidConnection()
	{
		// A failed or destroyed connection is reported invalid without trying a session.
		if (connection == null || !open) {
			return false;
		}
		try {
			// The cast follows the key's queue flag, the same choice createConnection made.
			Session session = key.queue
					? ((QueueConnection) connection).createQueueSession(false, Session.AUTO_ACKNOWLEDGE)
					: ((TopicConnection) connection).createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			session.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void destroyConnection()
	{
		// open is cleared first. A close error is ignored and the connection dropped, so
		// getConnection makes a new one.
		open = false;
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
			}
			connection = null;
		}
	}

	/**
	 * A UFO connection is recovered by its factory; any other is marked closed and each listener
	 * is told, so it can reconnect.
	 */
	public void onException(JMSException e)
	{
		// For UFO, recovery through the factory replaces telling the listeners. If recovery
		// throws, the connection is handled as failed like any other.
		if (key != null && key.isUFO() && factory != null) {
			try {
				UFOUtils.recoverUFOConnection(connection, factory);
				return;
			} catch (Exception ex) {
			}
		}
		open = false;
		Object[] all;
		// Listeners are copied under the lock and told outside it, so a listener may remove itself
		// while being told.
		synchronized (this) {
			all = listeners.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			// A listener that throws does not stop the others from being told.
			try {
				((ExceptionListener) all[i]).onException(e);
			} catch (Exception ex) {
			}
		}
	}
}
