package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.MessageSerializer;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;

import java.util.HashSet;
import java.util.Iterator;

import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.XASession;

/**
 * Sends a request on the thread's cached session and, unless one-way, waits for the reply on a
 * separate reply session. A connection-level failure releases every activity currently waiting for
 * a reply.
 */
public class JMSRequestReply extends JMSSender implements ExceptionListener, JMSDataConstants {
	ReceiverConfiguration	receiverConfiguration;
	protected String	messageType	= "Simple";

	/**
	 * Controllers of activities that have sent a request. The set is guarded by its own monitor,
	 * and onException fails all of them at once.
	 */
	private HashSet		activeControllers = new HashSet();

	/**
	 * Constructor with default serializer.
	 */
	public JMSRequestReply( SenderConfiguration s, ReceiverConfiguration r ) {
		super();
		this.configuration = s;
		this.receiverConfiguration = r;
		this.serializer = JMSMessageSerializer.getInstance();
	}

	/**
	 * Constructor with specified serializer.
	 */
	public JMSRequestReply( SenderConfiguration s, ReceiverConfiguration r, MessageSerializer ms) {
		super();
		this.configuration = s;
		this.receiverConfiguration = r;
		this.serializer = ms;
	}

	public void init( ActivityContext ctxt, ConnectionConfiguration conf )
		throws ActivityException {

		super.init(ctxt, conf);

	}

	// implementation of the ExceptionListener
	public void onException(JMSException jmse) {

		// Iterates and clears under the same lock that sendRequest and release use to add and
		// remove, so no controller is added midway through.
		synchronized(activeControllers) {
			Iterator iter = activeControllers.iterator();
			while (iter.hasNext()) {
				ActivityController ac = (ActivityController)iter.next();
				try {
					// A failing controller is ignored so that the remaining ones are still
					// notified.
					ac.setReady(jmse);
				}catch(Exception e) {}
			}

			activeControllers.clear();
			//because of an error, invalidate the connection.
			connectionOpened = false;

			//close all the existing cached content, so that sessions and producers are created again.
			threadCacheManager.destroyAllCaches(false);
		}
	}

	public void sendRequest( 
			ProcessContext ctxt, 
			SenderRequestMessage req, 
			ActivityContext cxt,
			SenderResponseMessageFactory responseFactory )
		throws ActivityException {

		int outerLoopCount = 0;
		boolean done = false, replyToTemp = false;

		Session session = null;
		Destination resolvedDest = null;
		MessageConsumer receiver = null;
		MessageProducer producer = null;
		Destination replyTo = null;
		Message m = null;
		boolean isTransacted = configuration.isTransacted();
		int ackMode = configuration.getAckMode();
		boolean isQueue = configuration.isQueue();
		String		 msgType = configuration.getMessageType();
		boolean isOneWay = configuration.isOneWay();
		BWTransaction	tx = null;
		boolean isXATransaction = false;
		JMSXAResourceWrapper	xaResWrapper = null;

		// Only one-way sends can join a BWTransaction. A request-reply has to commit its request
		// before the reply can arrive.
		if(isOneWay) {
			//this could be a send if this publisher is enlisted in a transaction.
			//It should use XASession in that case		
			String txId = ctxt.getTransactionId("BWTransaction");
			if(txId != null){
				tx = (BWTransaction)ctxt.getTransactionResource(txId);
				// Transaction types 1 and 3 enlist the send through an XASession. With the
				// override flag set, the send runs outside the transaction.
				if(tx != null && 
						(tx.getTransactionType()== 1 || 
								tx.getTransactionType()== 3 )
								&& !configuration.isOverrideTx() ) {
					isXATransaction = true;
				}
			}
		}

		ThreadCacheManager.CachedContent cc = null;
		Destination exMsgId = null;


		//this do/while loop is an outer failure loop, tried at most twice.
		do {
			try {
				// The loop runs at most twice. On the second failure, the exception is rethrown
				// without any retry logic.
				outerLoopCount++;

				//set up the JNDI security context if it has to be validated
				if(connKey.validateJndiSecurityContext) connKey.setInitialContext(cxt);

				// Covers a first call and a connection that onException or the retry path marked
				// closed.
				if(!connectionOpened || !sc.open) {
					init(cxt, connConfig);
				}
				//get the session and producer cached for this thread

				try {
					// exMsgId stays null here, so the lookup is never keyed by an earlier message
					// id.
					cc = threadCacheManager.get(cxt, threadCacheKey, isTransacted, isXATransaction, ackMode, isQueue, connection, connConfig, exMsgId );
					session = cc.session;
					producer = cc.producer;//will be MessageProducer or QueueSender or TopicPublisher based on queue or topic
				}catch ( Exception e ) {
					if(e instanceof JMSPluginException) throw (JMSPluginException)e;
					else if(e instanceof JMSException) throw e;
					else throw new JMSSessionCreateException(e, "BW-JMS-100038", connKey.toString(), isTransacted ? Boolean.TRUE : Boolean.FALSE, new Integer(ackMode));
				}

				try {
					//wrap the request into a JMS message
					m = serializer.serialize(ctxt, session, req, msgType);
				}catch(Exception e ) { 
					if(e instanceof JMSException) throw (JMSException)e;
					else throw new JMSMessageCreateException(e, "BW-JMS-100055");
				}
				ReplyListener replyListener = null;

				String replyToName;
				// The reply session is never transacted and is separate from the cached send
				// session. The reply can then be consumed even when the send session is
				// transacted.
				if(!isOneWay) {
					Session replySession = null;
					try {
						//let us first create the reply-to stuff in a separate session.
						if(isQueue) 	replySession = ((QueueConnection)connection).createQueueSession(false, Session.AUTO_ACKNOWLEDGE); 
						else 			replySession = ((TopicConnection)connection).createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
					} catch(Exception ee) { 
						if(ee instanceof JMSPluginException) throw (JMSPluginException)ee;
						else if(ee instanceof JMSException) throw (JMSException)ee;
						else throw new JMSSessionCreateException(ee, "BW-JMS-100037", connKey.toString(), Boolean.FALSE, new Integer(Session.AUTO_ACKNOWLEDGE));
					}

					try {
						//if a reply-to name is specified in the request, use that.
						replyToName = req.getReplyToName();
						if(replyToName != null && replyToName.length() > 0 ) {
							//resolve the destination, and use it
							replyTo = getResolvedReplyDestination(replyToName, replySession, isQueue);
						} else {
							//create a temporary destination
							try {
								if(isQueue)	replyTo = ((QueueSession)replySession).createTemporaryQueue();
								else 		replyTo = ((TopicSession)replySession).createTemporaryTopic();
								// Records that the destination must be deleted when the reply
								// resources are released.
								replyToTemp = true;

							}catch(Exception ee) { 
								if(ee instanceof JMSException) throw (JMSException)ee;
								else if(isQueue) throw new JMSMessageCreateException(ee, "BW-JMS-100027");
								else throw new JMSMessageCreateException(ee, "BW-JMS-100028");
							}
						}

						//create a receiver for the reply-to, so that, we will be sure to receive the correct reply.
						try {
							// The consumer is created before the request is sent, so a fast reply
							// cannot be missed.
							if(isQueue) receiver = ((QueueSession)replySession).createReceiver((Queue)replyTo);
							else 		receiver = ((TopicSession)replySession).createSubscriber((Topic)replyTo);
						}
						catch(Exception ee) { 
							if(ee instanceof JMSException) throw (JMSException)ee;
							else throw new JMSMessageCreateException(ee, "BW-JMS-100029", replyTo);
						}

						//set the reply-to.
						m.setJMSReplyTo(replyTo);

						//create a 'reply listener'
						replyListener = createReplyListener(replySession, receiver, replyTo, replyToTemp, ctxt, responseFactory);

						//hold the reply listener in the resource
						ctxt.addToHeldResource(ctxt.getInvocationName() + heldResourceSuffix(), replyListener);

						//now set the timeout, and suspend the activity
						long timeout = req.getRequestTimeout();
						// The activity is suspended only after the listener is held. release() can
						// then find the listener under invocation name plus "JMS".
						ctxt.getActivityController().setPending(timeout);
					}catch(JMSPluginException tpe) {
						// Cleanup runs before rethrowing, so a failed setup leaves no open session
						// or temporary destination behind.
						closeReplyResources(replySession, receiver, replyTo, replyToTemp);
						throw(tpe); 
					}catch(Exception repEx) {
						closeReplyResources(replySession, receiver, replyTo, replyToTemp);
						if(repEx instanceof JMSException) throw (JMSException)repEx;
						else throw new JMSMessageCreateException(repEx, "BW-JMS-100055");
					}
				} 

				//set the message headers from the request
				String s = req.getType();
				if(s != null) m.setJMSType(s);

				s = req.getCorelationId();
				if(s != null) m.setJMSCorrelationID(s);

				int deliveryMode  = req.getDeliveryMode();
				int priority = req.getPriority();

				// JMS priorities range from 0 to 9, and anything outside that range is rejected
				// before sending.
				if(priority < 0 || priority > 9)
					throw new JMSInvalidInputException("BW-JMS-100049", priority+"");

				long ttl = req.getTimeToLive();


				//resolve the destination
				resolvedDest = this.configuredDest;
				String s1 = req.getDestinationName();
				// A null destination name keeps the configured destination.
				if(s1 != null) {
					//resolveDestination
					
					if(savedDestinationName == null){
						synchronized(destinationCache){
							if(savedDestinationName == null){
								savedDest = manager.resolveDestination(s1, session, connKey, isQueue );
								savedDestinationName = s1;
							}
						}
					}
					synchronized(destinationCache){
						if(s1.equals(savedDestinationName)){
							resolvedDest = savedDest;
						}else{
							resolvedDest = (Destination)destinationCache.get(s1);

							if(resolvedDest == null){
								resolvedDest = manager.resolveDestination(s1, session, connKey, isQueue );
								destinationCache.put(s1, resolvedDest);
								// Once the cache grows past 1000 entries, only the previously
								// saved name is evicted, so the cache can keep growing by one
								// entry per new name.
								if(destinationCache.size() > 1000){
									destinationCache.remove(savedDestinationName);
								}
								savedDest = resolvedDest;
								savedDestinationName = s1;
							}
						}
					}
				}
				if(isXATransaction && isOneWay ){
					// Only reached when isXATransaction is true, so the cached session was
					// requested as an XASession.
					xaResWrapper = new JMSXAResourceWrapper((((XASession)session)).getXAResource(), connKey, tx, null);
					xaResWrapper.enlist();
				}

				//The below try block contains the actual call to the JMS provider
				//to publish/send. If it fails, a transacted session is rolled back.
				try {
					if(isQueue)
						((QueueSender)producer).send((Queue)resolvedDest, m, deliveryMode, priority, ttl);
					else
						((TopicPublisher)producer).publish((Topic)resolvedDest, m, deliveryMode, priority, ttl);
					
					if(xaResWrapper != null){
						// The XA resource is delisted only on success. On failure, xaResWrapper is
						// left as it is.
						xaResWrapper.delist(true);
						xaResWrapper = null;
					}
					//trace the sent request
					if(writer != null)
						JMSUtils.traceMessage(m, writer);

					// Setting done is what ends the loop, and it also keeps the finally block from
					// rolling back.
					done = true;
				}catch(Exception txe) {
					if(txe instanceof JMSException) throw (JMSException)txe;
					else throw new JMSSendException(txe, "BW-JMS-100030");
				} finally {
					// A transacted send session is rolled back on any failure, before the
					// exception reaches the retry logic.
					if (isTransacted == true && !done) 
						session.rollback();
				}

				//add the controller to the list, so that onException can notify all concerned.
				synchronized(activeControllers) {
					// The controller is registered only after a successful send. A failed attempt
					// is therefore never notified through onException.
					if(!isOneWay) activeControllers.add(ctxt.getActivityController());
				}
			}catch(Exception e ) { 

				if(!isOneWay) {
					//the activity was set as pending; release resets it and removes
					//the reply listener from the held resources.
					if(replyTo != null ) {
						// A non-null replyTo means setup got at least as far as creating the
						// destination. The listener may not have been held yet, in which case
						// release finds nothing.
						try { release(ctxt); } catch(Exception ee) { }
					}
				}
				if(outerLoopCount==2){
					if(e instanceof JMSPluginException){ 
						throw (JMSPluginException)e ;
					} 
					else if(e instanceof ActivityException){
						throw (ActivityException)e;
					}
					else {
						throw new JMSPluginException(e, "BW-JMS-100039");
					}	
				}
				boolean shouldContinueLoop = false;
				
				// Any JMSException clears every cached destination, so the retry resolves them
				// again on a possibly new connection.
				if(e instanceof JMSException) {
					//clear the cached destinations so that they are resolved again.
					destinationCache.clear();
					replyToDestCache.clear();
					savedDestinationName = null;
					savedReplyToName = null;
					shouldContinueLoop = true;
				}
				// Checks for exception types that mean the connection itself is unusable. The
				// class names are compared as strings, so no provider classes need to be on the
				// classpath.
				if(e instanceof javax.jms.IllegalStateException
						|| e.getClass().getName().equals("org.jboss.mq.SpyJMSException")
						|| (e instanceof JMSException && ((JMSException)e).getLinkedException() != null && ((JMSException)e).getLinkedException().getClass().getName().equals("com.ibm.mq.MQException"))
				){
					//the connection is unusable: mark it closed, destroy it if invalid
					//and drop the cached sessions of this activity.
					connectionOpened = false;
					SharedConnection sc = manager.getSharedConnection(connKey);
					synchronized(sc ){
						try{
							if(!sc.isValidConnection()){
								sc.destroyConnection();
							}
							threadCacheManager.destroyAllCaches(threadCacheKey, true);
							// Clears the stored initial context so that init builds a fresh one.
							connKey.ic = null;
						}catch(Exception ee){
						}
					}
					shouldContinueLoop = true;
				}
				// Serialises re-initialisation with other threads sharing this sender.
				synchronized(this) {
					try{
						//retry if the connection has to be re-initialised or no session was obtained.
						if(connectionOpened && sc.open){
							if(cc == null || cc.session == null) {
								shouldContinueLoop = true;
							}
						}
						else {
							// If re-init itself fails, the original exception is reported instead
							// of the init error.
							init(cxt, connConfig);
							shouldContinueLoop = true;
						}
					}catch (Exception eee){
						//rethrow the original exception
						if(e instanceof JMSPluginException){ 
							throw (JMSPluginException)e ;
						} 
						else if(e instanceof ActivityException){
							throw (ActivityException)e;
						}
						else {
							throw new JMSPluginException(e, "BW-JMS-100039");
						}	
					}
				}

				// Reached for non-JMS failures on a healthy connection with a valid session. A
				// retry would fail the same way, so the exception is rethrown.
				if(!shouldContinueLoop) {
					if(e instanceof JMSPluginException){ 
						throw (JMSPluginException)e ;
					} 
					else if(e instanceof ActivityException){
						throw (ActivityException)e;
					}
					else {
						throw new JMSPluginException(e, "BW-JMS-100039");
					}
				}
			}
		}while(!done);
		return;
	}

	//closes the reply consumer, the temporary reply destination and the reply session
	private void closeReplyResources( Session s, MessageConsumer r, Destination d, boolean replyToTemp) 
		throws JMSException {
		if(r != null)   r.close();
		if(d != null && replyToTemp ) {
			if(d instanceof TemporaryQueue) 		((TemporaryQueue)d).delete();
			else if(d instanceof TemporaryTopic) 	((TemporaryTopic)d).delete();
		}
		if(s != null) 	s.close();
	}

	//subclasses may override this to supply their own reply listener.
	protected ReplyListener createReplyListener( Session s, MessageConsumer r, Destination d, boolean replyToTemp, ProcessContext pc, SenderResponseMessageFactory resFactory )
		throws Exception {

		return new ReplyListener(s, r, d, replyToTemp, pc, resFactory );
	}

	private String heldResourceSuffix() {
		
		return "JMS";
	}

	/**
	 * Called when the reply has been handled or has timed out. It drops the held listener and
	 * closes its session, consumer and temporary destination.
	 */
	public void release(ProcessContext ctxt) throws Exception {
		if(connKey.validateJndiSecurityContext) connKey.setInitialContext((ActivityContext)null);

		ReplyListener replyListener = (ReplyListener)ctxt.removeFromHeldResource(ctxt.getInvocationName()
				+ heldResourceSuffix());

		if(replyListener != null){
			synchronized(activeControllers) {
				activeControllers.remove(replyListener.ac);
			}
			// The controller is removed before the release, so a later onException no longer
			// signals this finished activity.
			replyListener.release();
		}
	}

	public void rollback(ProcessContext ctxt) throws Exception {
		if(connKey.validateJndiSecurityContext) connKey.setInitialContext((ActivityContext)null);

		ReplyListener replyListener = (ReplyListener)ctxt.removeFromHeldResource(ctxt.getInvocationName() + heldResourceSuffix());
		if(replyListener  != null) {
			synchronized(activeControllers) {
				activeControllers.remove(replyListener.ac);
			}
			// Rolls back before closing the consumer and session.
			replyListener.rollback();
			replyListener.release();
		}
	}

	// release the resources associated with the 'reply' of this request
	public void cancelled(ProcessContext ctxt) throws Exception {
		if(connKey.validateJndiSecurityContext) connKey.setInitialContext((ActivityContext)null);

		ReplyListener replyListener = (ReplyListener)ctxt.removeFromHeldResource(ctxt.getInvocationName()
				+ heldResourceSuffix());

		// Rollback is attempted only when the sender is configured as transacted.
		if(replyListener != null && configuration.isTransacted()) {
			replyListener.rollback();
		}
		if(replyListener != null){
			synchronized(activeControllers) {
				activeControllers.remove(replyListener.ac);
			}
			replyListener.release();
		}
	}

	public class ReplyListener implements MessageListener, ProcessResource {

		Session			session;
		MessageConsumer	consumer;
		protected ProcessContext	pc;
		protected ActivityController ac;
		Destination		destination;
		boolean			temporary = false;
		protected SenderResponseMessageFactory	responseFactory = null;

		/**
		 * Takes ownership of the reply session, consumer and destination. release() closes all
		 * three.
		 */
		protected ReplyListener(Session s, MessageConsumer c, Destination d, boolean t, ProcessContext ctxt, SenderResponseMessageFactory factory ) throws Exception {
			this.session = s;
			this.consumer = c;
			this.pc = ctxt;
			this.ac = ctxt.getActivityController();
			this.destination = d;
			this.temporary = t;
			this.responseFactory = factory;

			//the message listener is set last, once the activity controller is held.
			c.setMessageListener(this);
		}
		//implementation of the ProcessResource interface
		public void release() throws Exception {
			//release the reply receiver, the temporary destination and the session
			consumer.close();
			if(destination != null && temporary) {
				if(destination instanceof TemporaryQueue) {
					((TemporaryQueue)destination).delete();
				} 
				else if(destination instanceof TemporaryTopic) {
					((TemporaryTopic)destination).delete();
				}
			}
			session.close();
		}

		public void rollback() throws Exception {
			if(session.getTransacted()) session.rollback();
		}

		//implementation of the MessageListener interface
		//receives the reply message sent to the reply-to destination of the request
		public void onMessage(Message m) {
			SenderResponseMessage reply = null;
			try {
				// A registered listener should never be handed null. The activity is not made
				// ready in this case, so it waits until its timeout.
				if(m == null) {
					//this is actually a failure, now that we have registered for a listener, 
					//we do not expect a NULL value to come through
					engine.logException(TraceMessageBW.build("BW-JMS-100035"), null);
					return;
				}
				//wrap the JMS message into the SenderResponseMessage
				reply = responseFactory.createResponseMessage(m);
			}catch(Exception dnpe) {
				//failed in deserialization
				engine.logException(TraceMessageBW.build("BW-JMS-100023"), dnpe);

				try {
					// A deserialization failure sets the activity ready with the error. Execution
					// then falls through and sets it ready again with a null reply, so the second
					// call must tolerate an already-ready controller.
					ac.setReady(new JMSReceiveException(dnpe, "BW-JMS-100023"));
				} catch(Exception rre) { 
					engine.logException(TraceMessageBW.build("BW-JMS-100041"), rre);
				}
			}

			try {
				ac.setReady(reply);
			} catch(Exception e) {
				engine.logException(TraceMessageBW.build("BW-JMS-100041"), e);
			}
		}
	}
}
