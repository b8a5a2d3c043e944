/*
 * Keeps one JMS session and producer per thread and per factory name, so repeated lookups on the
 * same thread reuse them instead of opening new sessions. Each thread's ThreadCache is kept in a
 * thread-local slot, either the activity context's or the one under the "Service" key. Each new
 * ThreadCache is also added to the manager's shared list, which is how destroyAllCaches reaches
 * the caches of every thread. Both public get methods funnel into getCachedContent, which creates
 * a session, producer and possibly a queue receiver only when the thread has no entry for that
 * factory name.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.plugin.share.jms.ConnectionConfiguration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

public class ThreadCacheManager {

	/**
	 * Every ThreadCache created through either get method, from any thread. Entries are only ever
	 * added, so a cache emptied by destroyAllCaches stays in this list.
	 */
	private Vector threadCaches = new Vector();
	private String name;

	public ThreadCacheManager(String name) {
		this.name = name;
	}

	/**
	 * Reads this thread's cache from the activity context's thread-local slot, passing false for
	 * the same flag used when storing it. The first call on a thread creates the cache, registers
	 * it in threadCaches and stores it, so later calls on that thread find it. dest is passed
	 * through so a non-XA queue session can also get a receiver.
	 */
	public CachedContent get(ActivityContext context, String factoryName,
			boolean createTransacted, boolean xa, int ackMode, boolean isQueue,
			Connection connection, ConnectionConfiguration cc, Destination dest)
			throws Exception {
		ThreadCache threadCache = (ThreadCache) context
				.getThreadLocalVariable(false);
		if (threadCache == null) {
			threadCache = new ThreadCache();
			threadCaches.add(threadCache);
			context.setThreadLocalVariable(threadCache, false);
		}
		return getCachedContent(threadCache, factoryName, isQueue, xa,
				connection, cc, createTransacted, ackMode, dest);
	}

	/**
	 * Service variant with no destination, so queue entries made here never get a receiver. The
	 * String literal key selects the engine-context overload for the lookup. The store goes
	 * through the Object-keyed overload, which throws IllegalAccessException unless the current
	 * thread implements ThreadLocalVariables.
	 */
	public CachedContent get(String factoryName, boolean createTransacted,
			boolean xa, int ackMode, boolean isQueue, Connection connection,
			ConnectionConfiguration cc) throws Exception {
		ThreadCache threadCache = (ThreadCache) ThreadLocalCacheUtilities
				.getThreadLocalVariable("Service");
		if (threadCache == null) {
			threadCache = new ThreadCache();
			threadCaches.add(threadCache);
			ThreadLocalCacheUtilities.setThreadLocalVariable("Service",
					threadCache);
		}
		return getCachedContent(threadCache, factoryName, isQueue, xa,
				connection, cc, createTransacted, ackMode, null);
	}

	/**
	 * On a hit the existing entry is returned as is, so the xa, transacted and ackMode arguments
	 * only matter on the first call for a factory name on this thread.
	 */
	private CachedContent getCachedContent(ThreadCache threadCache,
			String factoryName, boolean isQueue, boolean xa,
			Connection connection, ConnectionConfiguration cc,
			boolean createTransacted, int ackMode, Destination dest)
			throws JMSPluginException, JMSException {
		CachedContent cc1 = threadCache.getContent(factoryName);
		if (cc1 == null) {
			Session session;
			MessageProducer producer;
			if (isQueue) {
				QueueReceiver receiver = null;
				if (xa) {
					// XA was requested but the connection cannot create XA sessions; the error
					// carries the configured queue factory name and no session is created.
					if (!(connection instanceof XAQueueConnection))
						throw new JMSPluginException("BW-JMS-100065", cc
								.getQueueFac());
					session = ((XAQueueConnection) connection)
							.createXAQueueSession();
					// The producer is created with a null destination, so each send must name its
					// destination. XA queue entries never get a receiver.
					producer = ((XAQueueSession) session).getQueueSession()
							.createSender(null);
				} else {
					// Non-XA path casts without a check, so a connection that is not a
					// QueueConnection fails with ClassCastException.
					session = ((QueueConnection) connection)
							.createQueueSession(createTransacted, ackMode);
					producer = ((QueueSession) session).createSender(null);
					// A receiver is created only when a destination was supplied, which only the
					// context-based get does.
					if (dest != null)
						receiver = ((QueueSession) session)
								.createReceiver((Queue) dest);

				}
				cc1 = threadCache.addContent(factoryName, session, producer,
						receiver);
			} else {
				if (xa) {
					// Same check as the queue path, reporting the topic factory name instead.
					if (!(connection instanceof XATopicConnection))
						throw new JMSPluginException("BW-JMS-100065", cc
								.getTopicFac());
					session = ((XATopicConnection) connection)
							.createXATopicSession();
					producer = ((XATopicSession) session).getTopicSession()
							.createPublisher(null);
				} else {
					session = ((TopicConnection) connection)
							.createTopicSession(createTransacted, ackMode);
					producer = ((TopicSession) session).createPublisher(null);
				}
				cc1 = threadCache.addContent(factoryName, session, producer,
						(MessageConsumer) null);
			}
		}
		return cc1;
	}

	/**
	 * With doClose false, nothing is closed or removed, because CachedContent.destroy ignores the
	 * call. With true, every thread's sessions are closed and each cache is emptied. A thread's
	 * next get then creates fresh content.
	 */
	public synchronized void destroyAllCaches(boolean doClose) {
		Enumeration elem = threadCaches.elements();
		while (elem.hasMoreElements()) {
			ThreadCache tc = (ThreadCache) elem.nextElement();
			tc.destroy(doClose);
		}
	}

	/**
	 * Same sweep as above but limited to the entry stored under factoryName in each thread's
	 * cache.
	 */
	public synchronized void destroyAllCaches(String factoryName, boolean doClose) {
		Enumeration elem = threadCaches.elements();
		while (elem.hasMoreElements()) {
			ThreadCache tc = (ThreadCache) elem.nextElement();
			tc.destroy(factoryName, doClose);
		}
	}

	/**
	 * Map from factory name to CachedContent for one thread. Hashtable rejects null keys, so a
	 * null factory name throws NullPointerException on lookup or insert.
	 */
	public class ThreadCache {
		Hashtable contents = new Hashtable();

		ThreadCache() {
		}

		// add a new session entry to the cache, keyed by factory name.
		CachedContent addContent(String factoryName, Session session,
				MessageProducer producer, MessageConsumer consumer) {
			CachedContent cc = new CachedContent(session, producer,
					factoryName, consumer);
			// Replaces any entry already under this name without closing it. getCachedContent
			// calls this only after a miss.
			contents.put(factoryName, cc);
			return cc;
		}

		CachedContent getContent(String factoryName) {
			return (CachedContent) contents.get(factoryName);
		}

		// If doClose == true, close all cached sessions and empty the cache.
		void destroy(boolean doClose) {
			Enumeration eachContent = contents.keys();
			while (eachContent.hasMoreElements()) {
				CachedContent oneCachedContent = null;
				oneCachedContent = (CachedContent) contents.get(eachContent
						.nextElement());
				if (oneCachedContent != null)
					oneCachedContent.destroy(doClose);
			}
			if (doClose) {
				contents.clear();
			}
		}

		/*
		 * If doClose == true, close the session cached for the specified
		 * factory name and remove it from the cache.
		 */
		void destroy(String factoryName, boolean doClose) {
			CachedContent oneCachedContent = null;
			if (contents.containsKey(factoryName)) {
				oneCachedContent = (CachedContent) contents.get(factoryName);
			}
			if (oneCachedContent != null) {
				oneCachedContent.destroy(factoryName, doClose);
				if (doClose)
					contents.remove(factoryName);
			}
		}
	}

	/**
	 * One cached session with its producer and optional consumer. cacheKey is set only by the
	 * four-argument constructor. An entry built with the three-argument one keeps a null key, so
	 * the key-matching destroy never closes it.
	 */
	public class CachedContent {
		public Session session;
		MessageProducer producer;

		public MessageConsumer consumer;
		String cacheKey;

		CachedContent(Session se, MessageProducer pr, MessageConsumer sub) {
			session = se;
			producer = pr;
			consumer = sub;
		}

		CachedContent(Session se, MessageProducer pr, String cacheKey,
				MessageConsumer sub) {
			this.cacheKey = cacheKey;
			session = se;
			producer = pr;
			consumer = sub;
		}

		/**
		 * The session is closed before the consumer. If either close throws, the JMSException is
		 * swallowed and the fields are left set, so a later destroy tries again. The consumer
		 * field is never cleared.
		 */
		void destroy(boolean doConnectionClose) {
			if (doConnectionClose && session != null) {
				try {
					session.close();
					if (consumer != null) {
						consumer.close();
					}
					session = null;
					producer = null;
				} catch (JMSException e) {
				}
			}
		}

		/*
		 * Close the session and consumer if the given key matches this
		 * entry's key and doConnectionClose is true.
		 */
		void destroy(String keyName, boolean doConnectionClose) {
			if (doConnectionClose && session != null) {
				try {
					if (keyName.equals(cacheKey)) {
						session.close();
						if (consumer != null) {
							consumer.close();
						}
						session = null;
						producer = null;
					}
				} catch (JMSException e) {
				}
			}
		}
	}

}
