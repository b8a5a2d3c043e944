/*
 * Sends JMS messages to a queue or topic over a connection shared through JMSPluginImplementation,
 * and retries after provider failures. Callers construct it, call setConfigParms, then init. init
 * obtains the connection key and connection, and resolves the configured and reply-to destinations
 * on a temporary session. send takes its session and producer either from a JMS transaction
 * resource held by the process context or from the static ThreadCacheManager, serializes the
 * request, resolves per-message destinations through small caches, and sends it. onException and
 * destroy tear down thread caches, and destroy also hands the sender back to the manager.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.JMSTransactionResource;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.MessageSerializer;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;

import java.io.PrintStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.XASession;

public class JMSSender implements ExceptionListener, JMSDataConstants
{
    RepoAgent repoAgent;

    protected EngineContext engine;

    protected JMSPluginImplementation manager;
    protected Connection connection;
    /**
     * Set true once init has a connection; cleared by onException and by the recovery path in
     * send, which checks it to decide whether init must run again.
     */
    protected boolean connectionOpened = false;
    /**
     * Resolved once in init from the configured name; send uses it whenever the request names no
     * destination.
     */
    protected Destination configuredDest;
    /**
     * Key into the shared thread cache, built in init from the connection key, transacted flag, XA
     * flag and ack mode, so senders that differ in any of these get separate cached sessions.
     */
    protected String threadCacheKey;
    protected ConnectionKey connKey;
    /**
     * Shared connection for connKey; its xa flag decides whether XA sessions are requested, and
     * its open flag is checked during recovery.
     */
    protected SharedConnection sc = null;
    protected Destination replyToDest = null;
    /**
     * Set by enableTracing; when non-null, each sent message is written to it.
     */
    protected PrintStream writer = null;
    /**
     * Static, so one cache manager serves every sender in the JVM; the first non-reply init
     * creates it.
     */
    protected static ThreadCacheManager threadCacheManager;

    /**
     * This pair is a one-entry cache of the last reply-to name handled by
     * getResolvedReplyDestination; the pair below does the same for destination names in send.
     */
    protected String savedReplyToName = null;
    protected Destination savedReplyToDest = null;
    protected String savedDestinationName = null;
    protected Destination savedDest = null;

    protected ConnectionConfiguration connConfig;
    protected MessageSerializer serializer;
    protected SenderConfiguration configuration;
    /**
     * Passed back into each later setBEASecurityContext call and replaced by its result.
     */
    JNDIContextThreadResource jndiThreadResource = null;

    /**
     * Holds destination names resolved in send other than the saved one; the Hashtable also serves
     * as the monitor guarding the saved-destination fields.
     */
    Hashtable destinationCache = new Hashtable();

    /**
     * Access-ordered map (third constructor argument true) from reply-to names to destinations;
     * removeEldestEntry drops the least recently accessed entry once the map holds more than 1000.
     */
    Map replyToDestCache =
        Collections.synchronizedMap(new LinkedHashMap(1000, 0.75f, true)
        {
            protected boolean removeEldestEntry(Map.Entry eldest)
            {
                return replyToDestCache.size() > 1000;
            }
        });

    public void setConfigParms(SenderConfiguration configuration,
                               RepoAgent repo, EngineContext ctx)
            throws ActivityException
    {
        // Only stores references; it must run before init, because init reads repoAgent and
        // configuration and fills in engine only when it is null.
        this.repoAgent = repo;
        this.engine = ctx;
        this.configuration = configuration;
    }

    /**
     * @param context Context
     * @param connConfig Connection Configuration
     * @throws ActivityException .
     */
    public void init(ActivityContext context,
                     ConnectionConfiguration connConfig)
                            throws ActivityException
    {
        this.connConfig = connConfig;

        // Falls back to the global engine context when setConfigParms supplied none.
        if (engine == null)
        {
            engine = Engine.getEngineContext();
        }
        manager = JMSPluginImplementation.getInstance();
        try
        {
            // A failure here goes to doRecovery, which either throws or returns; on return init
            // ends with connKey still null, and send detects that and calls init again.
            connKey = manager.getConnectionKey(connConfig, repoAgent, this);
        }
        catch (Exception e)
        {
            JMSUtils.doRecovery(e, connConfig, this);
            return;
        }

        connection = manager.getConnection(connKey);
        connectionOpened = true;

        if (context != null && context.isTracing())
        {
            context.trace("Using JMS connection "
                          + manager.getStartupInfo(connKey));
        }
        sc = manager.getSharedConnection(connKey);
        try
        {
        	// Sets the BEA JNDI security context only when the key asks for it; any error is
        	// ignored and init continues.
        	if (connKey.validateJndiSecurityContext) {
        		jndiThreadResource = JNDIContextThreadResource.setBEASecurityContext(jndiThreadResource, connKey.namingEntries, connKey.key, connKey.jndiProvider) ;
        	}
        }
        catch (Exception e)
        {

        }
        // Reply activities get no thread cache key, so only sending activities use the shared
        // thread cache.
        if (!configuration.isReplyActivity())
        {
        	if (threadCacheManager == null) {
        		threadCacheManager = new ThreadCacheManager("Send");
        	}
            // For example, a key string K, transacted false, a non-XA connection and ack mode 1
            // give "Kfalsefalse1".
            threadCacheKey =
                    connKey.toString()
                            + String.valueOf(configuration.isTransacted())
                            + String.valueOf(sc.xa)
                            + String.valueOf(configuration.getAckMode());
        }
        String destination = configuration.getDestination();
        Session session = null;
        // A session is opened only for resolving destinations, so it is created only when a
        // destination or a reply-to name is configured.
        if (destination != null || configuration.getReplyToDestinationName() != null)
        {
	        	try
	        	{
	            if (configuration.isQueue())
	            {
	                session = ((QueueConnection) connection).createQueueSession(
	                                                                           configuration.isTransacted(),
	                                                                           configuration.getAckMode());
	            }
	            else
	            {
	                session = ((TopicConnection) connection).createTopicSession(
	                                                                           configuration.isTransacted(),
	                                                                           configuration.getAckMode());
	            }
	        	}
	        	catch (Exception e)
	        	{
	        		// Reports the key, transacted flag and ack mode with BW-JMS-100038, so the
	        		// failing session settings are visible.
	        		String s = "ConnectionKey=" + connKey.toString()
	        			+ "\nTransacted=" + configuration.isTransacted()
	        			+ "\nAckMode=" + configuration.getAckMode();
	        		throw new JMSPluginException(e, "BW-JMS-100038", s);
	        	}
        }
        if (destination != null)
        {
            // Resolving here lets send reuse configuredDest for every request that names no
            // destination.
            configuredDest = manager.resolveDestination(destination, session, connKey, configuration.isQueue());
        }
        if (configuration.getReplyToDestinationName() != null)
        {
            replyToDest =
                    manager.resolveDestination(configuration.getReplyToDestinationName(),
                                                                session, connKey,
                                                                configuration.isQueue());
        }
        // The temporary session is closed once both names are resolved; errors on close are
        // ignored.
        try
        {
            if (session != null)
            {
                session.close();
            }
        }
        catch (Exception e2)
        {

        }
        return;
    }

    /**
     * @return SenderConfiguration
     */
    public SenderConfiguration getConfiguration()
    {
        return configuration;
    }

    /**
     * @param context Process Context
     * @param info Message Info
     * @param jdi Activity Context
     * @param factory Response Message Factory
     * @return Sender Response Message
     * @throws ActivityException .
     */
    public SenderResponseMessage send(ProcessContext context,
                                      SenderRequestMessage info,
                                      ActivityContext jdi,
                                      SenderResponseMessageFactory factory)
            throws ActivityException
    {
    	// Delegates with a null trace label, so traced BytesMessage bodies get the default label.
    	return send(context, info, jdi, factory, null);
    }
    
    /**
     * @param context Process Context
     * @param info Message Info
     * @param jdi Activity Context
     * @param factory Response Message Factory
     * @param msgTraceLabel Label used when tracing the message body
     * @return Sender Response Message
     * @throws ActivityException .
     */
    public SenderResponseMessage send(ProcessContext context,
					      SenderRequestMessage info,
					      ActivityContext jdi,
					      SenderResponseMessageFactory factory,
					      String msgTraceLabel)
	    throws ActivityException
    {
        // connKey is null only when init could not get a key; with recover-on-startup set, init is
        // tried up to two more times, and BW-JMS-100000 is thrown if there is still no key.
        if (connKey == null)
        {
            if (JMSPluginImplementation.isRecoverOnStartup)
            {
                for (int i = 0; i < 2; i++)
                {
                    init(jdi, connConfig);
                    if (connKey != null)
                    {
                        break;
                    }
                }
                if (connKey == null)
                {
                    throw new JMSPluginException((Throwable) null,
                        "BW-JMS-100000");
                }
            }
            else
            {
                throw new JMSPluginException((Throwable) null, "BW-JMS-100000");
            }
        }

        boolean bSent = false;
        Session session = null;
        MessageProducer messageProducer = null;
        ThreadCacheManager.CachedContent content = null;
        Message rv = null;
        BWTransaction bwtxn = null;
        JMSTransactionResource resource = null;
        boolean isxa = false;
        boolean jmstx = false;

        // jmstx becomes true only when a BWTransaction id exists, its type resource reports type 4
        // and the configuration does not override transactions; the session then comes from a JMS
        // transaction resource instead of the thread cache.
        String txnKey = context.getTransactionId("BWTransaction");
        if (txnKey != null)
        {
            TransactionTypeResource txnTypeResource =
                    (TransactionTypeResource) context.getHeldResource(context.getTransactionId("BWTransactionTransactionType"));
            if (txnTypeResource != null
                && txnKey != null
                && txnTypeResource.getTransactionType() == 4
                && !configuration.isOverrideTx())
            {
                jmstx = true;
            }
        }
        else
        {
            jmstx = false;
        }

        // xa starts as the shared connection's XA flag and may be cleared below for one JNDI
        // factory; isxa is set only for a BWTransaction of type 1 or 3 without override, and an XA
        // enlist happens only when both are true.
        boolean xa = sc.xa;
        String txn = context.getTransactionId("BWTransaction");
        if (txn != null)
        {
            if (jmstx)
            {
                // The resource is stored under the transaction id plus the connection key string,
                // so each connection in a transaction has its own transacted session.
                resource =
                        (JMSTransactionResource) context.getTransactionResource(txn
                                                                                + connKey.toString());
            }
            else
            {
                bwtxn = (BWTransaction) context.getTransactionResource(txn);
            }
        }

        if (bwtxn != null
            && (bwtxn.getTransactionType() == 1 || bwtxn.getTransactionType() == 3)
            && !configuration.isOverrideTx())
        {
            isxa = true;
        }

        int ackMode = configuration.getAckMode();

        // retryCount defaults to 1; the loop runs i from 0 to attempts inclusive, so by default a
        // send is tried at most twice, and it stops as soon as bSent is true.
        int attempts =
                PluginProperties.getInt("com.tibco.plugin.jmsSender.retryCount",
                                        1);
        for (int i = 0; i <= attempts && !bSent; i++)
        {
            JMSXAResourceWrapper wrapper = null;
            try
            {
            	// With JNDI and a security-context key, the initial context is refreshed from the
            	// activity context before every attempt.
            	if (connConfig.isUseJNDI()) {
            		if (connKey.validateJndiSecurityContext) {
            			connKey.setInitialContext(jdi);
            		}

            	}

                try
                {
                    if (jmstx && !configuration.isOverrideTx())
                    {
                        // An existing resource in this transaction supplies the session; a
                        // producer is created and stored on it only the first time.
                        if (resource != null)
                        {
                            session = resource.getTransactedSession();
                            messageProducer = resource.getMessageProducer();
                            if (messageProducer == null)
                            {
                                messageProducer =
                                        createMessageProducer(session,
                                                              configuration.isQueue());
                                resource.setMessageProducer(messageProducer);
                            }
                        }
                        else
                        {
                            // On the first send in this transaction, a transacted session and
                            // producer are created and registered with the process context, so
                            // later sends in the same transaction reuse them.
                            session = getSession(jmstx);
                            messageProducer =
                                    createMessageProducer(session,
                                                          configuration.isQueue());
                            JMSTransactionResource newResource =
                                    new JMSTransactionResource(session,
                                                               messageProducer,
                                                               null);

                            newResource.setResourceKey(connKey.toString());
                            context.addTransactionResource(txn + connKey.toString(),
                                                           newResource);
                        }
                    }
                    else
                    {

                        // With the Qpid properties-file JNDI factory, the cache is asked for a
                        // non-XA session even on an XA connection.
                        String fenv = (String) connKey.getNamingEntries().get("java.naming.factory.initial");
                        if (fenv != null && fenv.equals("org.apache.qpid.jndi.PropertiesFileInitialContextFactory"))
                        {
                        	xa = false;
                        }
                        // Outside a JMS transaction, the session and producer come from the shared
                        // thread cache for this sender's key and settings.
                        content =
                                threadCacheManager.get(jdi,
                                                       threadCacheKey,
                                                       jmstx, xa,
                                                       ackMode,
                                                       configuration.isQueue(),
                                                       connection,
                                                       connConfig,
                                                       null);

                        session = content.session;
                        messageProducer = content.producer;
                    }
                }
                catch (Exception ex)
                {
                    // JMSPluginException and JMSException pass through unchanged; anything else
                    // becomes a session-create error carrying the key, transacted flag and ack
                    // mode.
                    if (ex instanceof JMSPluginException)
                    {
                        throw (JMSPluginException) ex;
                    }
                    else if (ex instanceof JMSException)
                    {
                        throw (JMSException) ex;
                    }
                    else
                    {
                        throw new JMSSessionCreateException(ex, "BW-JMS-100038", connKey.toString(), new Boolean(jmstx), new Integer(ackMode));
                    }
                }
                try
                {
                    rv = serializer.serialize(context, session, info, configuration.getMessageType());
                    // A non-empty per-request reply-to name overrides the reply-to resolved in
                    // init.
                    Destination repDat = replyToDest;
                    String realName = info.getReplyToName();
                    if (realName != null && realName.length() > 0)
                    {
                    	repDat =
                   			getResolvedReplyDestination(realName,
                                                            session,
                                                            configuration.isQueue());
                    }
                    if (repDat != null)
                    {
                        rv.setJMSReplyTo(repDat);
                    }
                    String msgType = info.getType();
                    if (msgType != null)
                    {
                        rv.setJMSType(msgType);
                    }
                    String msgCorId = info.getCorelationId();
                    if (msgCorId != null)
                    {
                        rv.setJMSCorrelationID(msgCorId);
                    }
                }
                catch (Exception ex)
                {
                    // JMSException is rethrown so the retry logic below can clear caches; other
                    // failures while building the message become BW-JMS-100055.
                    if (ex instanceof JMSException)
                    {
                        throw (JMSException) ex;
                    }
                    else
                    {
                        throw new JMSMessageCreateException(ex, "BW-JMS-100055");
                    }
                }

                // The configured destination is used unless the request names one.
                Destination dest = configuredDest;
                String key = info.getDestinationName();

                if (key != null && key.length() > 0)
                {
                	// The first named destination seen is resolved and saved; the second check
                	// inside the lock keeps two threads from both saving it.
                	if (savedDestinationName == null)
                	{
                        synchronized (destinationCache)
                        {
                            if (savedDestinationName == null)
                            {
                            	savedDest = manager.resolveDestination(key,
                                    session,
                                    connKey,
                                    configuration.isQueue());
                            	savedDestinationName = key;
                            }
                        }
                	}
					// A name equal to the saved one reuses savedDest. Other names go through
					// destinationCache: a miss is resolved, stored and made the new saved name,
					// while a hit leaves the saved name unchanged.
					synchronized (destinationCache)
					{
					if (key.equals(savedDestinationName))
					{
						dest = savedDest;
					}
					else
					{
						synchronized (destinationCache)
						{
							dest = (Destination) destinationCache.get(key);
							if (dest == null)
							{
								dest = manager.resolveDestination(key,
									session,
									connKey,
									configuration.isQueue());
								destinationCache.put(key, dest);
								// With more than 1000 entries, the previous saved name's entry is
								// removed. For example, with A saved and a miss on B, B is stored,
								// A's entry is dropped if the map now exceeds 1000, and B becomes
								// saved.
								if (destinationCache.size() > 1000)
								{
									destinationCache.remove(savedDestinationName);
								}

								savedDest = dest;
								savedDestinationName = key;
							}
						}
					}
					}
                }

                int deliveryMode = info.getDeliveryMode();

                int priority = info.getPriority();
                // JMS priorities run from 0 to 9; a value such as 10 or -1 fails with
                // BW-JMS-100049 before anything is sent.
                if (priority < 0 || priority > 9)
                {
                    throw new JMSInvalidInputException("BW-JMS-100049", String.valueOf(priority));
                }
                long timeToLive = info.getTimeToLive();
                // The session's XA resource is enlisted in the BWTransaction only when xa and isxa
                // are both true; the finally block below delists it.
                if (isxa && xa)
                {
                    wrapper =
                            new JMSXAResourceWrapper(
                                                     ((XASession) session).getXAResource(),
                                                     connKey,
                                                     bwtxn,
                                                     null);
                    wrapper.enlist();
                }
                try
                {
                    // Producers are created without a destination, so the destination is passed on
                    // each send or publish.
                    if (configuration.isQueue())
                    {
                        ((QueueSender) messageProducer).send((Queue) dest, rv,
                                                             deliveryMode,
                                                             priority,
                                                             timeToLive);
                    }
                    else
                    {
                        ((TopicPublisher) messageProducer).publish((Topic) dest,
                                                                   rv,
                                                                   deliveryMode,
                                                                   priority,
                                                                   timeToLive);
                    };
                    if (writer != null)
                    {
                        JMSUtils.traceMessage(rv, writer, msgTraceLabel);
                    }
                    bSent = true;
                }
                catch (Exception ex)
                {
                    if (ex instanceof JMSException)
                    {
                        throw (JMSException) ex;
                    }
                    else
                    {
                        throw new JMSSendException(ex, "BW-JMS-100042");
                    }
                }
                finally
                {
                    // If sending fails inside a JMS transaction, the transacted session is rolled
                    // back; the XA wrapper is delisted with true on success and false on failure.
                    if (jmstx && !bSent)
                    {
                        session.rollback();
                    }
                    if (wrapper != null)
                    {
                        if (bSent)
                        {
                            wrapper.delist(true);
                        }
                        else
                        {
                            wrapper.delist(false);
                        }

                        wrapper = null;
                    }

                }
            }
            catch (Exception e)
            {
                // Recovery runs unless xa and isxa are both true.
                if (i <= attempts && (!xa || !isxa))
                {
                    boolean retry = false;

                    if (e instanceof JMSException)
                    {
                        // Any JMSException clears both destination caches and saved names, so
                        // every name is resolved again on the next attempt.
                        destinationCache.clear();
                        replyToDestCache.clear();
                        savedDestinationName = null;
                        savedReplyToName = null;
                        retry = true;
                    }

                    // Provider-specific errors that call for resetting the shared connection.
                    if (e instanceof javax.jms.IllegalStateException
                    	|| e.getClass().getName().equals("org.jboss.mq.SpyJMSException")
                    	|| (e instanceof JMSException && ((JMSException) e).getLinkedException() != null && ((JMSException) e).getLinkedException().getClass().getName().equals("com.ibm.mq.MQException"))
                    	|| e.getClass().getName().equals("oracle.jms.AQjmsException")
                    	|| (e instanceof JMSException && ((JMSException) e).getLinkedException() != null && ((JMSException) e).getLinkedException().getClass().getName().equals("com.ibm.wsspi.sib.core.exception.SIConnectionDroppedException")))
                    {
                    	
                    	// For Oracle AQ errors, only an extra trace line is written before the
                    	// reset below.
                    	if (e.getClass().getName().equals("oracle.jms.AQjmsException"))
                    	{
                    		if (jdi.isTracing()) {
                    			jdi.trace("Oracle AQ Exception Occurred. Trying to get more details");
                    		}
                    		
                    	}
                        // The sender marks its connection closed. Under the shared connection's
                        // lock, it destroys that connection outright for the JBoss error and
                        // otherwise only if it is no longer valid, then drops this key's thread
                        // caches and clears connKey.ic.
                        connectionOpened = false;
                        SharedConnection sharedConnection = manager.getSharedConnection(connKey);
                        synchronized (sharedConnection)
                        {
                            try
                            {
                            	if (e.getClass().getName().equals("org.jboss.mq.SpyJMSException"))
                            	{
                            		if (sharedConnection != null) {
                            			sharedConnection.destroyConnection();
                            		}
                            	}
                            	else {
                            		if (!sharedConnection.isValidConnection() )
                            		{
                            			sharedConnection.destroyConnection();
                            		}
                            	}

                                threadCacheManager.destroyAllCaches(threadCacheKey, true);
                                connKey.ic = null;
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                    }
                    // Under the sender's lock, a closed connection (here or in the shared
                    // connection) triggers a fresh init and a retry; with the connection still
                    // open, a retry is requested only if no cached session was obtained.
                    synchronized (this)
                    {
                        try
                        {
                            if (!connectionOpened || !sc.open)
                            {
                                init(jdi, connConfig);
                                retry = true;
                            }
                            else
                            {
                                if (content == null || content.session == null)
                                {
                                    retry = true;
                                }
                            }
                        }
                        catch (Exception ex2)
                        {
                            // If re-init fails, the original send error is reported, not the init
                            // error.
                            if (e instanceof JMSPluginException)
                            {
                                throw (JMSPluginException) e;
                            }
                            else
                            {
                                throw new JMSPluginException(e, "BW-JMS-100039");
                            }
                        }
                    }
                    // Without a reason to retry, or on the last attempt, the error is thrown, and
                    // exceptions that are neither plugin nor activity exceptions are wrapped as
                    // BW-JMS-100039.
                    if (!retry || i == attempts)
                    {
                        if (e instanceof JMSPluginException)
                        {
                            throw (JMSPluginException) e;
                        }
                        else if (e instanceof ActivityException)
                        {
                            throw (ActivityException) e;
                        }
                        else
                        {
                            throw new JMSPluginException(e, "BW-JMS-100039");
                        }
                    }
                }
            }

        }
        // The response is built from the sent message; with no factory, null is returned.
        SenderResponseMessage answer = null;
        if (factory != null)
        {
            answer = factory.createResponseMessage(rv);
        }
        return answer;
    }

    /**
     * @param e JMS Exception
     */
    public void onException(JMSException e)
    {
        // As the ExceptionListener, marks the connection closed so that recovery in send re-runs
        // init, and destroys all thread caches with the flag false.
        connectionOpened = false;
        if (threadCacheManager != null)
        {
            threadCacheManager.destroyAllCaches(false);
        }
    }

    /**
     * @throws Exception .
     */
    public void destroy() throws Exception
    {
        try
        {
        	// The security context is set again before teardown; errors are ignored.
        	if (connKey.validateJndiSecurityContext) {
        		jndiThreadResource = JNDIContextThreadResource.setBEASecurityContext(jndiThreadResource, connKey.namingEntries, connKey.key, connKey.jndiProvider) ;
        	}
        }
        catch (Exception ex)
        {
        	
        }
        if (threadCacheManager != null)
        {
            // With the BEA JNDI provider, only this sender's thread caches are destroyed;
            // otherwise every cache in the shared manager is.
            if (connKey.jndiProvider != null)
            {
            	if (connKey.jndiProvider.equals("BEA"))
            	{
            		threadCacheManager.destroyAllCaches(threadCacheKey, true);
            	}
            	else
            	{
            		threadCacheManager.destroyAllCaches(true);
            	}
            		

            }
            else
            {
            	threadCacheManager.destroyAllCaches(true);
            }
        }

        // Returns this sender to the manager after its caches are gone.
        manager.release(this);
    }

    /**
     * @param serializer Message Serializer
     */
    public JMSSender(MessageSerializer serializer)
    {
        // Leaves configuration null, so setConfigParms must supply it before init.
        super();
        this.serializer = serializer;
    }

    /**
     * @param config Sender Configuration
     */
    public JMSSender(SenderConfiguration config)
    {
        super();
        configuration = config;
        // Uses the shared JMSMessageSerializer instance.
        serializer = JMSMessageSerializer.getInstance();
    }

    /**
     * @param config Sender Configuration
     * @param serializer Message Serializer
     */
    public JMSSender(SenderConfiguration config,
                     MessageSerializer serializer)
    {
        super();
        configuration = config;
        this.serializer = serializer;
    }

    /**
     * To enable tracing of JMS messages sent by this JMS Sender.
     * @param writer Print Stream
     */
    public void enableTracing(PrintStream writer)
    {
        this.writer = writer;
    }

    public JMSSender()
    {
        // Leaves both configuration and serializer null.
        super();
    }

    public Session getSession()
    {
        Session answer = null;
        try
        {
            // Uses the configured transacted flag and ack mode and casts the connection according
            // to the queue flag; on any error it prints the stack trace and returns null.
            if (configuration.isQueue())
            {
                answer = ((QueueConnection) connection).createQueueSession(
                                                                           configuration.isTransacted(),
                                                                           configuration.getAckMode());
            }
            else
            {
                answer = ((TopicConnection) connection).createTopicSession(
                                                                           configuration.isTransacted(),
                                                                           configuration.getAckMode());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return answer;
    }

    public Session getSession(boolean transacted)
    {
        Session answer = null;
        try
        {
            // Same as getSession, but with a caller-given transacted flag; send uses it to create
            // sessions for JMS transactions.
            if (configuration.isQueue())
            {
                answer = ((QueueConnection) connection).createQueueSession(
                                                                           transacted,
                                                                           configuration.getAckMode());
            }
            else
            {
                answer = ((TopicConnection) connection).createTopicSession(
                                                                           transacted,
                                                                           configuration.getAckMode());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return answer;
    }

    public MessageProducer createMessageProducer(Session queue, boolean isQueue)
    {
        MessageProducer answer = null;
        try
        {
            // Creates a sender or publisher with a null destination; errors are printed and yield
            // null.
            if (isQueue)
            {
                answer = ((QueueSession) queue).createSender(null);
            }
            else
            {
                answer = ((TopicSession) queue).createPublisher(null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return answer;
    }

	protected synchronized Destination getResolvedReplyDestination(String replyToDest, Session session, boolean isQueue) throws Exception
	{
		Destination dest = null;
		// The last name stays in savedReplyToName and earlier names go into replyToDestCache. For
		// example, calls with A then B resolve both, cache A and leave B saved; a later A is a
		// cache hit and becomes saved again without being resolved.
		if (savedReplyToName == null)
		{
            savedReplyToDest =  manager.resolveDestination(replyToDest,
                                                  session,
                                                  connKey,
                                                  isQueue);
            savedReplyToName = replyToDest;
			}
		if (replyToDest.equals(savedReplyToName))
		{
			dest = savedReplyToDest;
		}
		else
		{


				dest = (Destination) replyToDestCache.get(replyToDest);
				if (dest == null)
				{

                    dest = manager.resolveDestination(replyToDest,
                                                          session,
                                                          connKey,
                                                          isQueue);
                    // On a miss, the previously saved pair enters the cache, not the newly
                    // resolved one.
                    replyToDestCache.put(savedReplyToName, savedReplyToDest);

                }
				savedReplyToDest = dest;
				savedReplyToName = replyToDest;

			}

        return dest;
	}

}
