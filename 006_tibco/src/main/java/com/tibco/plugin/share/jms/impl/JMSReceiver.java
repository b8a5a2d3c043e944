/*
 * Receives JMS messages for a process engine event source and hands each one to a
 * JMSMessageProcessor wrapped in a JMSEventContext. setConfigParms and an event-context factory
 * must be in place before init, because init reads the configuration. init fetches a shared
 * connection from the JMSPluginImplementation singleton, builds one SessionController thread per
 * session plus a reply session and producer, and resolves the destination. activate has each
 * controller create its consumer and start or wake its thread, whose run loop receives messages,
 * optionally inside XA transactions. onException and onRecovery tear the receiver down and rebuild
 * it on the same connection configuration, and destroy stops every loop.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.TMWrapper;
import com.tibco.pe.core.TransactionUtils;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.pe.plugin.transaction.JMSTransactionResource;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.EventContextFactory;
import com.tibco.plugin.share.jms.ExceptionAndRecoveryListener;
import com.tibco.plugin.share.jms.JMSMessageProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.ReceiverSchema;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;
import com.tibco.xml.schema.SmElement;

import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;
import javax.transaction.xa.XAResource;

/**
 * Implementing MessageListener lets the provider push messages through onMessage, while the
 * SessionController threads pull them with receive; ExceptionAndRecoveryListener supplies the
 * onException and onRecovery callbacks used by the connection manager.
 */
public class JMSReceiver implements MessageListener, ExceptionAndRecoveryListener, JMSDataConstants
{
    /**
     * The property is read in seconds and multiplied by 1000, so an unset property gives 1 * 1000
     * = 1000 ms and a value of 5 gives 5000 ms.
     */
    public final String TIMEOUT_PROPERTY = "bw.plugin.jms.receiverTimeout";

    protected JMSPluginImplementation manager = null;
    /**
     * activated is set by activate and cleared by deactivate; controller threads wait while it is
     * false and alive is still true.
     */
    boolean activated = false;
    /**
     * destroy sets alive to false, which ends every SessionController run loop at its next check.
     */
    boolean alive = true;
    /**
     * Set only after a connection is obtained in for_ and cleared by onException; deactivate and
     * destroy touch the session controllers only while it is true.
     */
    private boolean connected = false;
    public ConnectionKey connKey = null;
    Connection connection = null;
    Session session = null;
    Destination destination = null;
    MessageConsumer consumer = null;
    Session replySession = null;
    /**
     * The array is also the lock for activeCount and for growing the array in
     * addSessionController.
     */
    SessionController[] sessionControllers = null;
    MessageProducer replyProducer = null;
    /**
     * Makes onException act once per failure; onRecovery clears it again, and the run loop
     * forwards a failed receive to the shared connection only while it is false.
     */
    boolean exceptionHandled = false;
    TMWrapper transactionManager;
    public ReceiverConfiguration configuration;
    ReceiverSchema schema;
    RepoAgent repoAgent;
    JMSMessageProcessor processor;
    protected EngineContext engine;
    protected JmsEventContextFactory eventContextFactory;
    /**
     * When true, the next activate call clears it and returns without activating, so a receiver
     * that failed to connect, or was inactive when its connection failed, is not started by the
     * recovery path.
     */
    private boolean deferActivation = false;
    protected PrintStream writer = null;
    protected String traceCaption = null;
    JNDIContextThreadResource jndiContext = null;

    boolean bridgeEnabled = false;
    public ConnectionKey bridgeConnKey = null;
    public Connection bridgeConnection = null;
    public Session bridgeReplySession = null;
    public MessageProducer bridgeReplyProducer = null;
    public BridgeExceptionListener bridgeExceptionListener = null;
    /**
     * True means the bridge reply session and producer must be (re)built before the next bridged
     * reply; onException sets it back to true so they are rebuilt on the new connection.
     */
    public boolean createBridgeObjects = true;
    private boolean xaConfigured = false;
    /**
     * Milliseconds; 0 means unset, in which case for_ fills it from TIMEOUT_PROPERTY.
     */
    long receiverTimeout = 0;

    public long getReceiverTimeout () {
        return receiverTimeout;
    }

    public void setReceiverTimeout (long receiverTimeout) {
        this.receiverTimeout = receiverTimeout;
    }

    /**
     * Must run before init, since init and every later method read configuration from the schema;
     * a null engine falls back to Engine.getEngineContext().
     */
    public void setConfigParms(ReceiverSchema schema,
                               RepoAgent repoAgent,
                               EngineContext engine) throws ActivityException{
        this.repoAgent = repoAgent;
        if (engine == null) {
            engine = Engine.getEngineContext();
        }
        this.engine = engine;
        this.schema = schema;
        this.configuration = schema.getConfiguration();
    }

    public void enableTracing(PrintStream writer) {
        this.writer = writer;
    }
    /**
     * A non-null writer makes each SessionController trace every received message, including empty
     * receives, with this caption.
     */
    public void enableTracing(PrintStream writer, String traceCaption) {
        this.writer = writer;
        this.traceCaption = traceCaption;
    }

    /**
     * Wraps the event source context so that it can serve as the JMSMessageProcessor that receives
     * each event context.
     */
    public void init(EventSourceContext eventSourceContext) throws ActivityException {
        Processor4EventSourceContext processor4EventSourceContext = new Processor4EventSourceContext(eventSourceContext);
        configuration.tagQueue();
        for_(processor4EventSourceContext, configuration.getConnectionConfiguration());
    }
    public boolean oratrace = false;
    public boolean orafix = false;
    public void init(JMSMessageProcessor processor) throws ActivityException {
        configuration.tagQueue();
        for_(processor, configuration.getConnectionConfiguration());
    }
    public boolean useRecevieNoWait = false;
    /**
     * Performs the actual setup for both init overloads and for onRecovery, which calls it again
     * to build fresh sessions and controllers on a new connection.
     */
    private void for_(JMSMessageProcessor p,
                      ConnectionConfiguration connectionConfiguration)
    throws ActivityException {

        // Read again on every init, so a recovery picks up the current property value; it defaults
        // to false.
        bridgeEnabled = PluginProperties.getBoolean("bw.plugin.jms.enableBridge", false);

        if (oratrace) {
        	p.trace(new TraceMessageBW("Oracle AQ", "init of EVS Called", "####", "infoRole"));
        }


        processor = p;
        manager = JMSPluginImplementation.getInstance();
        // If no connection key can be obtained, recovery is handed to JMSUtils.doRecovery with
        // this receiver as listener, and the method returns early with connected still false;
        // deferActivation then makes the next activate a no-op.
        try {
            connKey = manager.getConnectionKey(connectionConfiguration, repoAgent, this);
        } catch (Exception ex) {
            JMSUtils.doRecovery( ex, connectionConfiguration, this );
            deferActivation = true;
            return;
        }
        connection = manager.getConnection( connKey );
        connected = true;
        // Startup information goes to the processor trace when tracing is on, otherwise it is
        // written to standard output only when isRecoverOnStartup is set.
        if( p != null && p.isTracing() ) {
            p.trace( manager.getStartupInfo( connKey ) );
        } else {
            if ( JMSPluginImplementation.isRecoverOnStartup) {
                JMSUtils.writeBytesMessageContent(System.out, manager.getStartupInfo( connKey ).getBytes(), null);
            }
        }
        // When the connection key requires it, the JNDI security context is set on the calling
        // thread; any exception here is swallowed so that setup carries on. activate, deactivate
        // and destroy repeat the same step.
        try {
            if ( connKey.validateJndiSecurityContext ) {
                jndiContext =
                    JNDIContextThreadResource.setBEASecurityContext(jndiContext, connKey.namingEntries, connKey.key, connKey.jndiProvider);
            }
        } catch ( Exception e ) {
        }

        // Keeps a timeout already given through setReceiverTimeout; only a zero value is replaced,
        // e.g. the default 1 becomes 1000 ms.
        if (receiverTimeout == 0) {
            receiverTimeout = PluginProperties.getLong(TIMEOUT_PROPERTY, 1)*1000L;
        }

        int n = configuration.getNumSessionsToCreate();
        // With AUTO_ACKNOWLEDGE only one session is ever built, so a configuration asking for 4
        // sessions still gets a single controller.
        if( configuration.getAckMode() == Session.AUTO_ACKNOWLEDGE ) n = 1;
        sessionControllers = new SessionController[n];
        try {
            if( configuration.isQueue() ) {
                for( int i=0; i<sessionControllers.length; i++ ) {
                    // On the isJbossMessaging path, ack mode 4 is accepted only when isJBossXA is
                    // true, and then an XA queue session is created; any other mode uses a normal
                    // queue session with the configured transacted flag and ack mode.
                    if (connKey.isJbossMessaging()) {
                        if ((configuration.getAckMode()== 4) && (!connKey.isJBossXA()))  {
                            throw new JMSPluginException("BW-JMS-100065", configuration.getConnectionConfiguration().getQueueFac());
                        }

                        if ((connKey.isJBossXA()) && (configuration.getAckMode()== 4)) {
                            session = ((XAQueueConnection)connection).createXAQueueSession();
                        }
                        else {
                            session = ( (QueueConnection)connection ).createQueueSession( configuration.isTransacted(), configuration.getAckMode() );
                        }
                    } else {
                        // On other providers, ack mode 4 needs a connection that implements
                        // XAQueueConnection, otherwise the receiver fails with BW-JMS-100065.
                        if (configuration.getAckMode() == 4) {
                            if (! (connection instanceof XAQueueConnection)) {
                                throw new JMSPluginException("BW-JMS-100065", configuration.getConnectionConfiguration().getQueueFac());
                            }

                            session = ((XAQueueConnection)connection).createXAQueueSession();
                        } else {
                            session = ( (QueueConnection)connection ).createQueueSession( configuration.isTransacted(), configuration.getAckMode() );
                        }
                    }
                    // The session field is overwritten on each pass, so after the loop it holds
                    // the last session created, and that session is the one later used to resolve
                    // the destination.
                    sessionControllers[ i ] =  new SessionController( session,  this );
                }
            } else {
                // Topic receivers follow the same rules as the queue branch, using XA topic or
                // topic sessions instead.
                for( int i=0; i<sessionControllers.length; i++ ) {
                    if (connKey.isJbossMessaging()) {
                        if ((configuration.getAckMode()== 4) && (!connKey.isJBossXA()))  {
                            throw new JMSPluginException("BW-JMS-100065", configuration.getConnectionConfiguration().getQueueFac());
                        }

                        if ((connKey.isJBossXA()) && (configuration.getAckMode()== 4)) {
                            session = ((XATopicConnection)connection).createXATopicSession();
                        }
                        else {
                            session = ( (TopicConnection)connection ).createTopicSession( configuration.isTransacted(), configuration.getAckMode() );
                        }
                    } else {
                        if (configuration.getAckMode() == 4) {
                            if (! (connection instanceof XATopicConnection)) {
                                throw new JMSPluginException("BW-JMS-100065", configuration.getConnectionConfiguration().getTopicFac());
                            }
                            session = ((XATopicConnection)connection).createXATopicSession();
                        } else {
                            session = ( (TopicConnection)connection ).createTopicSession( configuration.isTransacted(), configuration.getAckMode() );
                        }
                    }
                    sessionControllers[ i ] = new SessionController( session, this );
                }
            }
            // When an XA transaction manager is preconfigured, it is set up once here, and every
            // controller's run loop begins, suspends and rolls back transactions through it.
            xaConfigured = configuration.isXATMPreConfigured();
            if ( xaConfigured ) {
                transactionManager = TransactionUtils.setupTransactionManager(configuration.getXATMConfiguration(), configuration.getXATMReference(), false);
            }
        } catch( Exception ex ) {
            // Plugin exceptions such as BW-JMS-100065 are passed up unchanged; any other failure
            // is wrapped in BW-JMS-100006 with the connection key, transacted flag and ack mode in
            // the message text.
            if ( ex instanceof JMSPluginException ) {
                throw (JMSPluginException) ex;
            }
            String msg =
                    "ConnectionKey=" + connKey.toString() +
                            "\nTransacted=" + configuration.isTransacted() +
                            "\nAckMode=" + configuration.getAckMode();
            throw new JMSPluginException( ex, "BW-JMS-100006", msg );
        }
        // One reply session and producer is shared by all controllers. The producer is created
        // without a destination, so each reply must name its destination when it is sent. Ack mode
        // 4 uses the inner session of an XA session; every other mode uses a non-transacted
        // AUTO_ACKNOWLEDGE session.
        try {
            if( configuration.isQueue() ) {
                if (configuration.getAckMode() == 4) {
                    replySession = ((XAQueueConnection) connection).createXAQueueSession();
                    replyProducer = ((XAQueueSession) replySession).getQueueSession().createSender(null);
                } else {
                    replySession = ( (QueueConnection)connection ).createQueueSession( false, Session.AUTO_ACKNOWLEDGE );
                    replyProducer = ( (QueueSession)replySession ).createSender( null );
                }
            } else {
                if (configuration.getAckMode() == 4) {
                    replySession = ((XATopicConnection) connection).createXATopicSession();
                    replyProducer = ((XATopicSession) replySession).getTopicSession().createPublisher(null);
                } else {
                    replySession = ( (TopicConnection)connection ).createTopicSession( false, Session.AUTO_ACKNOWLEDGE );
                    replyProducer = ( (TopicSession)replySession ).createPublisher( null );
                }
            }
        } catch( Exception e ) {
            String msg =
                    "ConnectionKey=" + connKey.toString() +
                            "\nTransacted=" + false +
                            "\nAckMode=" + Session.AUTO_ACKNOWLEDGE;
            throw new JMSPluginException( e, "BW-JMS-100007", msg );
        }

        // Resolved once, through the last session built above, and shared by every
        // SessionController when it creates its consumer.
        destination = manager.resolveDestination( configuration.getDestinationName(), session, connKey, configuration.isQueue() );

        if (oratrace) {
        	p.trace(new TraceMessageBW("Oracle AQ", "init of EVS FINISHED", "####", "infoRole"));
        }

    }
    /**
     * Synchronized, because several controller threads can meet a bridged message at the same time
     * and only one of them should build the objects. The bridge session is of the opposite kind to
     * the receiver: a topic receiver gets a queue session and producer, and a queue receiver gets
     * topic ones. A transacted configuration keeps its ack mode, otherwise AUTO_ACKNOWLEDGE is
     * used. Clearing createBridgeObjects makes later messages reuse the objects until onException
     * asks for a rebuild.
     */
    private synchronized void setupBridgeObjects() throws Exception {
        if ( bridgeEnabled && createBridgeObjects ) {
            setupBridgeConnection();
            int ackMode = Session.AUTO_ACKNOWLEDGE;
            if ( configuration.isTransacted()  ) {
                ackMode = configuration.getAckMode();
            }
            if( !configuration.isQueue() ) {
                if (configuration.getAckMode() == 4) {
                    bridgeReplySession = ((XAQueueConnection) bridgeConnection).createXAQueueSession();
                    bridgeReplyProducer = ((XAQueueSession) bridgeReplySession).getQueueSession().createSender(null);
                } else {
                    bridgeReplySession = ((QueueConnection) bridgeConnection).createQueueSession(configuration.isTransacted(), ackMode);
                    bridgeReplyProducer = ((QueueSession) bridgeReplySession).createSender(null);
                }
            } else {
                if (configuration.getAckMode() == 4) {
                    bridgeReplySession = ((XATopicConnection) bridgeConnection).createXATopicSession();
                    bridgeReplyProducer = ((XATopicSession) bridgeReplySession).getTopicSession().createPublisher(null);
                } else {
                    bridgeReplySession = ( (TopicConnection)bridgeConnection ).createTopicSession( configuration.isTransacted(), ackMode );
                    bridgeReplyProducer = ( (TopicSession)bridgeReplySession ).createPublisher( null );
                }
            }
            createBridgeObjects = false;
        }
    }

    /**
     * The shared connection configuration is flipped to the opposite of connKey.queue only for the
     * getConnectionKey call, then restored, so the manager returns a key and connection of the
     * other kind while the receiver's own configuration keeps its type.
     */
    private void setupBridgeConnection() throws Exception {
        ConnectionConfiguration conf = configuration.getConnectionConfiguration();
        boolean trueConn = conf.isQueue();
        //simply switch to other type, queue to topic and vice versa
        conf.setQueue(!connKey.queue);
        // A single BridgeExceptionListener is kept across rebuilds; destroy releases it from the
        // manager together with the receiver.
        if ( bridgeExceptionListener == null ) {
            bridgeExceptionListener = new BridgeExceptionListener(this);
        }

        bridgeConnKey = manager.getConnectionKey(conf, repoAgent, bridgeExceptionListener);
        conf.setQueue(trueConn);
        bridgeConnection = manager.getConnection(bridgeConnKey);

    }
    /**
     * The trace, fix and no-wait properties are read again on each call, even when activation
     * itself is skipped.
     */
    public synchronized void activate() throws ActivityException {
        oratrace = PluginProperties.getBoolean("oracleaq.trace", false);
        orafix = PluginProperties.getBoolean("oracleaq.fix", false);
        useRecevieNoWait = PluginProperties.getBoolean("oracleaq.useRecevieNoWait", false);
        // A deferred activation consumes exactly one call: for example, after a failed connect at
        // init the first activate only clears deferActivation, and the receiver stays inactive.
        if ( activated || deferActivation ) {
            deferActivation = false;
            return;
        }
        try {
            if ( connKey.validateJndiSecurityContext ) {
                jndiContext =
                    JNDIContextThreadResource.setBEASecurityContext(jndiContext, connKey.namingEntries, connKey.key, connKey.jndiProvider);
            }
        } catch (Exception e) {
        }
        activated = true;
        if (oratrace) {
        	processor.trace(new TraceMessageBW("Oracle AQ", "activate of EVS Called - Calling SessionController Activate", "####", "infoRole"));
        }

        // Each controller creates its consumer and then starts its thread on first activation, or
        // wakes it when the controller was deactivated before.
        for( int i=0; i<sessionControllers.length; i++ ) sessionControllers[ i ].activate();
    }
    /**
     * Returns at once when not active. After onException has cleared connected, only the activated
     * flag is reset and the controllers and their consumers are left alone.
     */
    public synchronized void deactivate() {

        if (oratrace) {
        	processor.trace(new TraceMessageBW("Oracle AQ", "Deactivating JMS EVS", "####", "infoRole"));
        }

        if( activated == false ) return;
        try {
            if ( connKey.validateJndiSecurityContext ) {
                jndiContext =
                    JNDIContextThreadResource.setBEASecurityContext(jndiContext, connKey.namingEntries, connKey.key, connKey.jndiProvider);
            }
        } catch (Exception e) {
        }
        activated = false;
        if( connected == false ) return;
        synchronized( sessionControllers ) {
            for( int i=0; i<sessionControllers.length; i++ ) {
                sessionControllers[ i ].deactivate();
            }
        }
    }

    public JMSPluginImplementation getManager() {
        return manager;
    }

    public MessageProducer getReplyProducer() {
        return replyProducer;
    }

    /**
     * Only the first exception after a recovery deactivates the receiver. A receiver that was
     * inactive when the failure came is marked deferActivation, so the activate inside onRecovery
     * leaves it inactive. Every exception, repeated ones included, forces the bridge objects to be
     * rebuilt.
     */
    public synchronized void onException( JMSException exception ) {
        if( exceptionHandled == false ) {
            connected = false;
            exceptionHandled = true;
            if ( !isActive() ) {
                deferActivation = true;
            }
            deactivate();
        }
        createBridgeObjects = true;
    }

    /**
     * Clearing alive first lets each controller thread leave its loop. Consumers are closed only
     * while connected, and both this receiver and any bridge listener are released from the
     * manager in any case.
     */
    public void destroy() {
        alive = false;
        try {
            if ( connKey.validateJndiSecurityContext ) {
                jndiContext =
                    JNDIContextThreadResource.setBEASecurityContext(jndiContext, connKey.namingEntries, connKey.key, connKey.jndiProvider);
            }
        } catch (Exception e) {
        }
        if( connected == true ) {
            synchronized( sessionControllers ) {
                for( int i=0; i<sessionControllers.length; i++ ) sessionControllers[ i ].close();
            }
        }
        manager.release( this );
        if ( bridgeExceptionListener != null ) {
            manager.release( bridgeExceptionListener );
        }
    }

    public synchronized boolean isActive() {
        return activated;
    }

    /**
     * Clears the cached ic field of the old connection key, then runs init again, which gets a new
     * connection key and builds new sessions and controllers, and then activate. exceptionHandled
     * is reset only after both succeed, so if either throws, later exceptions are still not
     * handled.
     */
    public synchronized void onRecovery() throws Exception {
        if (oratrace) {
        	processor.trace(new TraceMessageBW("Oracle AQ", "onRecovery of EVS called", "####", "infoRole"));
        }
        if ( connKey != null ) {
            connKey.ic = null;
        }
        init( processor );
        activate();

        exceptionHandled = false;
    }

    public String getReplyGroup() {
        return "jms";
    }

    /**
     * The confirm group is "jms" only for manual acknowledgement, and null tells the caller that
     * no confirm step is needed.
     */
    public String getConfirmGroup() {
        if( configuration.isManualAck() ) return "jms";
        else return null;
    }

    public ReceiverConfiguration getConfiguration() {
        return configuration;

    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public SmElement getOutputClass()     {
        return schema.getOutputClass();
    }
    public SmElement getOutputDataClass() {
        return schema.getOutputDataClass();
    }
    public SmElement getPropClass()       {
        return schema.getPropClass();
    }
    public SmElement getUserPropClass()   {
        return schema.getUserPropClass();
    }

    /**
     * This is the callback function which will execute for each message received from the destination.
     *
     * @param message This denotes the message received from the destination.
     */
    public void onMessage( Message message ) {
        // The JMS class of the message is mapped to a type name and compared with the configured
        // type. ObjectMessage matches "Object" or "Object Ref", TextMessage matches "Text" or "XML
        // Text", and any message of none of the five listed kinds counts as "Simple". A mismatch
        // raises BW-JMS-100022, which is only logged here, so the message is never processed and
        // the provider sees a normal return.
        try {
            boolean messageTypeMatch = false;
            String messageType;
            if( message instanceof BytesMessage ) {
                messageType = "Bytes";
                if( configuration.getMessageType().equals( "Bytes" ) ) messageTypeMatch = true;
            } else if( message instanceof MapMessage ) {
                messageType = "Map";
                if( configuration.getMessageType().equals( "Map" ) ) messageTypeMatch = true;
            } else if( message instanceof ObjectMessage ) {
                messageType = "Object";
                if( configuration.getMessageType().equals( "Object Ref" ) ||
                    configuration.getMessageType().equals( "Object" ) )  messageTypeMatch = true;
            } else if( message instanceof StreamMessage ) {
                messageType = "Stream";
                if( configuration.getMessageType().equals( "Stream" ) ) messageTypeMatch = true;
            } else if( message instanceof TextMessage ) {
                messageType = "Text";
                if( configuration.getMessageType().equals( "Text" ) ||
                    configuration.getMessageType().equals( "XML Text" ) ) messageTypeMatch = true;
            } else {
                messageType = "Simple";
                if( configuration.getMessageType().equals( "Simple" ) )  messageTypeMatch = true;
            }
            if( messageTypeMatch == false ) {
                throw new JMSPluginException( "BW-JMS-100022", messageType, configuration.getMessageType() );
            }
            // This path uses the receiver-wide reply session and producer, unlike the run loop,
            // which builds its context from a SessionController.
            JMSEventContext eventContext = eventContextFactory.create(message, replySession, replyProducer, this);
            processor.processMessage( eventContext );
        } catch( Exception ex ) {
            engine.logException(TraceMessageBW.build("BW-JMS-100021"),  ex);
        }
    }

    /**
     * Called from a run loop when every controller is busy and the maximum session count is
     * negative. The new controller is placed at index 0 ahead of the old ones, e.g. 3 controllers
     * become 4, and activating it starts its thread. Its constructor also raises activeCount by
     * one.
     */
    void addSessionController() throws Exception {
        synchronized( sessionControllers ) {
            // note: since we are synchronized here, only one controller will
            // successfully create a new one, so that only one will be added
            // at a time.  Otherwise, we may have 2 or more that pass this
            // stage, then add new ones to list

            Session session = null;
            // Only queue sessions are built here: an XA queue session for ack mode 4, otherwise a
            // queue session with the configured transacted flag and ack mode.
            if (configuration.getAckMode() == 4) {
                session = ((XAQueueConnection) connection).createXAQueueSession();
            } else {
                session = ( (QueueConnection)connection ).createQueueSession( configuration.isTransacted(), configuration.getAckMode() );
            }
            int n = sessionControllers.length;
            SessionController[] tmp = new SessionController[n + 1];
            tmp[ 0 ] = new SessionController( session,  this );
            System.arraycopy(sessionControllers, 0, tmp, 1, n);
            sessionControllers = tmp;
            tmp[ 0 ].activate();
        }
    }

    /**
     * Counts controllers free to take a message: each new controller and each makeAvailable adds
     * one, and each manual-ack message taken removes one.
     */
    int activeCount = 0;

    void incrementActive () {
        synchronized( sessionControllers ) {
            ++activeCount;
        }
    }

    void decrementActive () {
        synchronized( sessionControllers ) {
            --activeCount;
            // Clamped so that surplus decrements can never leave the count below zero.
            if (activeCount < 0) activeCount = 0;
        }
    }

    int getActiveCount () {
        synchronized( sessionControllers ) {
            return activeCount;
        }
    }

    public JmsEventContextFactory getEventContextFactory() {
        return eventContextFactory;
    }

    public void setEventContextFactory(JmsEventContextFactory eventContextFactory) {
        this.eventContextFactory = eventContextFactory;
    }


    public JMSReceiver() {
    }

    public SessionController[] getSessionControllers() {
        return sessionControllers;
    }

    /**
     * Creates a new session on each call, with no caching, from the current ack mode and
     * destination type; any creation failure is printed and null is returned.
     */
    public Session getSession() {
        Session session = null;
        try {
            if (configuration.getAckMode() == 4) {
                if (connection instanceof XAQueueConnection) {
                    session = ((XAQueueConnection) connection).createXAQueueSession();
                }
                else {
                    session = ((XATopicConnection) connection).createXATopicSession();
                }
            } else {
                if (configuration.isQueue()) {
                    session = ((QueueConnection) connection).createQueueSession(configuration.isTransacted(), configuration.getAckMode());
                } else {
                    session = ((TopicConnection) connection).createTopicSession(configuration.isTransacted(), configuration.getAckMode());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }
    public JMSReceiver(JmsEventContextFactory eventContextFactory) {
        this.eventContextFactory = eventContextFactory;
    }
    /**
     * The argument is not used; the receiver always gets a new factory from
     * JmsNewEventContextFactory.
     */
    public JMSReceiver(EventContextFactory eventContextFactory2) {
        this.eventContextFactory = JmsNewEventContextFactory.createNewJmsNewEventContextFactory();
    }
    public boolean isBridgeEnabled() {
        return bridgeEnabled;
    }
    /**
     * One thread per JMS session, owning that session's consumer. In manual-ack mode the available
     * flag holds back further receives until the current message is confirmed through
     * makeAvailable or returned through replace.
     */
    public class SessionController extends Thread {
        Session session;
        MessageConsumer consumer = null;
        boolean available;
        JMSReceiver receiver;
        boolean deactivated = false;
        JMSTransactionResource transactionResource;
        BWTransaction transaction = null;
        private boolean transactionStarted = false;

        /**
         * A new controller starts out available, so the receiver's active count goes up by one.
         */
        protected SessionController( Session session,  JMSReceiver receiver ) {
            this.session = session;
            this.receiver = receiver;
            this.available = true;
            JMSReceiver.this.incrementActive();
        }

        protected boolean isAvailable() {
            return available;
        }

        /**
         * Raises the active count first, then wakes the run loop waiting on this controller. It
         * also clears transactionStarted, which the loop checks before it begins a new XA
         * transaction.
         */
        protected void makeAvailable() {
            JMSReceiver.this.incrementActive();
            synchronized( this ) {
                available = true;
                transactionStarted = false;
                notifyAll();
            }
        }

        /**
         * Returns the message for redelivery in one of three ways: a transacted session is rolled
         * back, an XA transaction is rolled back when XA is configured, and otherwise the message
         * is recovered. With ack modes 23 and 24 the controller is not made available again here.
         */
        protected void replace( Message message ) throws Exception {
            if( session.getTransacted() == true ) {
                session.rollback();
            } else {
                if (xaConfigured && null != transaction) {
                    transaction.rollback(null);
                } else {
                    recoverMessage( message );
                }
            }
            if (configuration.getAckMode () != 23 && configuration.getAckMode () != 24) {
                makeAvailable();
            }
        }

        /**
         * For acknowledge modes 23 and 24 recovers the message through the
         * TIBCO specific API, otherwise calls session.recover().
         * @param message being recovered
         * @throws Exception if error happens
         */
        private void recoverMessage(Message message) throws Exception {
            // The static recoverMsg method is looked up by reflection with one Message parameter,
            // so this needs no compile-time dependency on that class. When ack mode is 23 or 24
            // and the consumer is null, nothing is recovered.
            if ( configuration.getAckMode() == 24 || configuration.getAckMode() == 23 ){
                // using TIBCO specific API for Consumer Acknowledge
                if ( consumer != null ){
                    try {
                        Class<?>[] types = new Class<?>[1];
                        types[0] = javax.jms.Message.class;
                        Class<?> tibTBJClass = Class.forName("com.tibco.tibjms.Tibjms");
                        Method recoverMsgMethod = tibTBJClass.getMethod("recoverMsg", types);
                        Object[] arglist = new Object[1];
                        arglist[0] = message;
                        recoverMsgMethod.invoke(tibTBJClass, arglist);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        // if something goes wrong recover using generic method
                        session.recover();
                    }
                }
            } else {
                //recover using generic method
                session.recover();
            }
        }

        public BWTransaction getXATransaction(){
            return transaction;
        }

        protected synchronized void activate() throws ActivityException {
            if (oratrace) {
            	processor.trace(new TraceMessageBW("Oracle AQ", "Activate of SessionController Called", "####", "infoRole"));
            }

            // XA sessions cannot be given to createReceiver directly, so the inner queue session
            // is used. On the isJbossMessaging path this happens only for ack mode 4 with an XA
            // key; on other providers it happens for any XAQueueSession.
            Session nSession = this.session;
            if( configuration.isQueue() ) {
                try {
                    if (connKey.isJbossMessaging()) {
                       if (configuration.getAckMode() == 4) {
                           if (connKey.isJBossXA()) {
                               nSession = ((XAQueueSession) session).getQueueSession();
                           }
                       }
                    } else {
                        if (session instanceof XAQueueSession) {
                            nSession = ((XAQueueSession) session).getQueueSession();
                        }
                    }

                    // A selector is applied only when it is non-null and non-empty; an empty
                    // string gives a consumer without a selector.
                    if (configuration.getSelector() != null && configuration.getSelector().length()  > 0) {
                        consumer = ( (QueueSession)nSession ).createReceiver( (Queue)destination, configuration.getSelector() );
                    }
                    else {
                        consumer = ( (QueueSession)nSession ).createReceiver( (Queue)destination);
                    }
                    // The transaction resource wraps the same plain session that the consumer
                    // uses, and is keyed by the connection key's string.
                    transactionResource = new JMSTransactionResource( nSession,  null, null);
                    transactionResource.setResourceKey(connKey.toString());
                }
                catch( JMSException ex ) {
                    throw new JMSPluginException( ex, "BW-JMS-100015", destination, configuration.getSelector() );
                }
            } else {
                try {
                    if (connKey.isJbossMessaging()){
                       if (configuration.getAckMode() == 4) {
                           if (connKey.isJBossXA()) {
                               nSession = ((XATopicSession) session).getTopicSession();
                           }
                       }
                    } else {
                        if (session instanceof XATopicSession) {
                            nSession = ((XATopicSession) session).getTopicSession();
                        }
                    }
                    
                    // A durable subscriber is created only when none exists yet, because
                    // deactivate keeps durable consumers open, so a reactivation reuses the same
                    // subscription instead of opening it again.
                    if( configuration.isDurable() ) {
                        if( consumer == null )
                            consumer = ( (TopicSession)nSession ).createDurableSubscriber( (Topic)destination, configuration.getSubName(), configuration.getSelector(), configuration.isNoLocal() );
                    } else {
                        consumer = ( (TopicSession)nSession ).createSubscriber( (Topic)destination, configuration.getSelector(), configuration.isNoLocal() );
                    }
                    transactionResource = new JMSTransactionResource( nSession,  null, null);
                    transactionResource.setResourceKey(connKey.toString());
                }
                catch( JMSException ex ) {
                    // Failures are reported as BW-JMS-100017 with the subscription name for
                    // durable subscribers, and as BW-JMS-100018 otherwise.
                    if( configuration.isDurable() ) {
                        String msg =
                                "Destination=" + JMSReceiver.this.destination +
                                        ", SubscriptionName=" + configuration.getSubName() +
                                        ", Selector=" + configuration.getSelector() +
                                        ", noLocal=" + configuration.isNoLocal();
                        throw new JMSPluginException( ex, "BW-JMS-100017", msg );
                    } else {
                        String msg =
                                "Destination=" + JMSReceiver.this.destination +
                                        ", Selector=" + configuration.getSelector() +
                                        ", noLocal=" + configuration.isNoLocal();
                        throw new JMSPluginException( ex, "BW-JMS-100018", msg );
                    }
                }
            }
            if (oratrace) {
            	processor.trace(new TraceMessageBW("Oracle AQ", "Created Sessions and Consumers", "####", "infoRole"));
            }

            // A thread can be started only once, so only the first activation calls start; after a
            // deactivation the already running thread is woken from its wait instead.
            if( deactivated == false ) {
                if (oratrace) {
                	processor.trace(new TraceMessageBW("Oracle AQ", "Calling START() of SessionController", "####", "infoRole"));
                }
                start();
            } else {
                try {
                    synchronized( this ) {
                        notify();
                    }
                } catch( Exception ex2 ) {
                    ex2.printStackTrace();
                }
            }
        }

        /**
         * Marks the controller deactivated so that the next activate wakes the thread rather than
         * starting it. Only non-durable consumers are closed and cleared; a durable subscriber is
         * kept for the next activate.
         */
        protected synchronized void deactivate() {
            if (oratrace) {
            	processor.trace(new TraceMessageBW("Oracle AQ", "Deactivate of SessionController Called", "####", "infoRole"));
            }
            deactivated = true;
            if( configuration.isDurable() == false ) {
                try {
                    if (consumer != null)
                        consumer.close();
                }catch( JMSException ex ) {
                    // Do Nothing
                }
                consumer = null;
                if (oratrace) {
                	processor.trace(new TraceMessageBW("Oracle AQ", "consumer set to null", "####", "infoRole"));
                }
            }
        }
        /**
         * Wakes any waiting thread first, then closes the consumer whether or not it is durable,
         * unlike deactivate.
         */
        protected void close() {
            synchronized( this ) {
                notifyAll();
            }
            if( consumer != null ) {
                try {
                    consumer.close();
                } catch( JMSException ex ) {
                    // Do Nothing
                }
                consumer = null;
            }
        }

        /**
         * Loops until destroy clears alive. While the receiver is active and this controller is
         * available, each pass receives at most one message and passes it to the processor. An
         * exception other than UnhandledMessageException ends this thread for good, and a new one
         * appears only when onRecovery rebuilds the controllers.
         */
        public void run() {
            int emptyMsgCount = 0;
            while ( JMSReceiver.this.alive ) {
                if( JMSReceiver.this.isActive() ) {
            		try {
            			if (oratrace) {
            				processor.trace(new TraceMessageBW("Oracle AQ", "run() called for SessionController", "####", "infoRole"));
            			}

            			int activeSessionControllerCount = sessionControllers.length;
            			int currentActiveCount = getActiveCount ();
            			if( available ) {
            				JMSXAResourceWrapper e = null;

            				// When XA is configured and transactionStarted is false, a new
            				// transaction is begun and kept in transaction for the rest of the
            				// pass and for getXATransaction.
            				if ( xaConfigured ) {
            					if ( !transactionStarted ) {
            						transactionManager.begin(null);
            						transaction = transactionManager.getTransaction( null );
            					}
            				}
            				if ( xaConfigured ) {
            					// The session's XA resource is enlisted only for the receive
            					// itself and is delisted right after it, with the success flag.
            					if ( session instanceof XASession ) {
            						XAResource xar  = ((XASession)session).getXAResource();
            						e = new JMSXAResourceWrapper (  xar,
                                          connKey ,
                                          transaction,
                                          null) ;
            						transaction.enlistResource( e );
            					}
            				}
            				Message message = null;
            				if (oratrace) {
            					processor.trace(new TraceMessageBW("Oracle AQ", "Calling message receive()", "####", "infoRole"));;
            				}

            				// The receive runs under this controller's monitor, the same one
            				// deactivate holds, so deactivate cannot close the consumer in the
            				// middle of a receive. A null consumer yields a null message.
            				synchronized( this ) {
								if( consumer != null ) {
									if (useRecevieNoWait) {
										message = consumer.receiveNoWait();
									} else {
										message = consumer.receive( receiverTimeout );
									}
								}
            				}
            				if (oratrace) {
            					processor.trace(new TraceMessageBW("Oracle AQ", "Calling message receive() DONE", "####", "infoRole"));
            				}

            				if ( xaConfigured ) {
            					transaction.delistResource(e, BWXAResource.getDelistResourceSuccessFlag());
            				}
            				if( writer != null ) JMSUtils.traceMessage( message, writer, traceCaption );
            				if( message != null ) {
            					emptyMsgCount = 0;
            					if ( xaConfigured ) {
            						// The transaction is suspended before processing, so the work
            						// that follows runs outside it.
            						transaction.suspend();
            					}
            					// In manual-ack mode the controller takes no more messages until
            					// it is confirmed or replaced. If that leaves no free controller
            					// and getMaxSessions is negative, one more controller is added, so
            					// the pool keeps growing while messages wait for confirmation.
            					if( configuration.isManualAck() ) {
            						available = false;
                        					JMSReceiver.this.decrementActive();
            						if( receiver.configuration.getMaxSessions() < 0 && JMSReceiver.this.getActiveCount() == 0) {
            							// create a new one if all are used
            							JMSReceiver.this.addSessionController();
            						}
            					}
            					JMSEventContext eventContext = eventContextFactory.create(message, this,  receiver);
            					
            					//Create an extra bridge set.
		            			if( bridgeEnabled && replyToDifferentType(message) ) {
		            				if( createBridgeObjects ) {
			            				setupBridgeObjects();
		            				}
		            				setBridgeReplyTo(eventContext);
		            				eventContext.setReplyToOfDifferentType( true );
		            			}
            					
            					processor.processMessage( eventContext );
            				} else { //message == null
            					// An empty receive rolls back the transaction begun for it and
            					// clears transactionStarted.
            					if( xaConfigured ) {
            						transaction.rollback(null);
                                    transactionStarted = false;
            					}
            					// back off while no messages arrive in no-wait mode
            					++emptyMsgCount;
            					// Backing off happens only in no-wait mode: polls 1 to 9 sleep
            					// receiverTimeout each and from the 10th on sleep twice as long,
            					// e.g. 1000 ms then 2000 ms, until a message resets the count. In
            					// blocking mode receive already waits for the timeout.
            					if(useRecevieNoWait) {
            						if (emptyMsgCount >= 10) {
            							sleep( receiverTimeout *2);
            						} else {
            							sleep( receiverTimeout);
            						}
            					}
            				}
            			} else {
            				synchronized( this ) {
            					// The check runs again under the monitor, so a makeAvailable that
            					// happens before this point is not missed by wait.
            					if( available == false ) wait();
            				}
            			}
            		}
            		catch ( UnhandledMessageException uex ) {
            			// UnhandledMessageException is logged only under debug tracing, and the
            			// loop goes on with the next receive.
            			if (Engine.isDebugTracing(0)) {
            				engine.logException(TraceMessageBW.build(uex.getErrorCode()), uex);
            			}
						if (Engine.isDebugTracing()) {
							engine.logException(TraceMessageBW.build(uex.getErrorCode()), uex);
							uex.printStackTrace();
						}
            		}
            		catch( Exception e ) {
            			engine.logException(TraceMessageBW.build("BW-JMS-100020"),  e);

            			// A transacted session is rolled back so that the failed message can be
            			// redelivered; errors from the rollback are ignored.
            			if ( configuration.isTransacted() ){
            				try {
            					session.rollback();
            				}
                    	        catch( Exception e1 ) {
                    	    }
                    	}

            			if (oratrace) {
            				processor.trace(new TraceMessageBW("Oracle AQ", "Exception while receiving message", "####", "infoRole"));
            			}

            			// A failed receive on the JMS side is passed once to the shared
            			// connection's exception handling, which can call onException and so start
            			// recovery. A receiver inactive at that moment is first marked
            			// deferActivation so that recovery leaves it inactive.
            			if( (e instanceof JMSException ) && exceptionHandled == false ) {
            				// force the shared connection's exception handling for a failed receive
            				SharedConnection sc = manager.getSharedConnection( connKey );
            				if( !JMSReceiver.this.isActive() ) deferActivation = true;
            				sc.onException( (JMSException)e );
            				if (oratrace) {
            					processor.trace(new TraceMessageBW("Oracle AQ", "Manually calling onException of Connection - EXISTING BLOCK", "####", "infoRole"));
            				}
            			}
            			return;
            		}
                } else {
                    // we will not receive any messages until the engine
                    // activates this event source
                    try {
                        synchronized( this ) {
                            // The controller waits here until activate notifies it or close wakes
                            // it; the flags are checked under the monitor so that a wake-up given
                            // before the wait is not lost.
                            if( ! JMSReceiver.this.activated && JMSReceiver.this.alive  )
                                wait();
                        }
                    } catch( Exception e1 ) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Sets the reply to values of this receiver's bridge objects in the event context.
         * @param eventContext
         */
        private void setBridgeReplyTo(JMSEventContext eventContext) {
        	// Points the reply at the bridge session, producer, connection key and connection, and
        	// flips the context's queue flag to match the reply destination's kind.
        	eventContext.setReplySession( bridgeReplySession );
			eventContext.setReplyProducer( bridgeReplyProducer );
			eventContext.setEventSourceConnKey( bridgeConnKey );
			eventContext.setBridgeConnection( bridgeConnection );
			eventContext.setQueue(!eventContext.queue);
        }

        /**
         * Determines whether the message's reply to destination is different from the current connection type.
         * Compares whether both are Topics or both are Queues or not.
         * @param message
         * @return true if replyTo is different type, false if matching types
         * @throws JMSException
         */
        private boolean replyToDifferentType(Message message) throws JMSException {
			// A null reply-to is never treated as different; for example, a queue receiver whose
			// message has a Topic reply-to returns true, while one with a Queue reply-to returns
			// false.
			boolean queue = configuration.isQueue();
			Destination replyTo = message.getJMSReplyTo();
			boolean differentType = false;
			if( (replyTo != null && queue && !(replyTo instanceof Queue)) ///replyTo is not null && a queue && replyTo is not a queue  OR
			||  (replyTo != null && !queue && !(replyTo instanceof Topic)) /// replyTo is not null && a topic && replyto is not a topic
			) {
				differentType = true;
			}
			return differentType;
		}

        /**
         * Returns the session this controller was built with, which can be the XA session rather
         * than the inner session its consumer uses.
         */
        public Session getSession() {
            return session;
        }

    }

}
