/*
 * Sends a JMS reply to the message that started a process, using the incoming message's event
 * context for the reply destination, sessions, producer, type and correlation headers. The
 * process-context send picks a session and producer from one of three sources: the event context,
 * a held JMS transaction resource when the transaction type is 4, or a per-thread cache kept in
 * the static ThreadCacheManager. When a BW transaction of type 1 or 3 is present, the cached XA
 * session is enlisted in it. The event-context send has no process context and always sends
 * through the thread cache. Both make at most two attempts and reset cached connection state after
 * some failures before the second attempt.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.Tracer;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.JMSTransactionResource;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.MessageSerializer;
import com.tibco.plugin.share.jms.ReplySenderConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.xml.schema.SmElement;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.XASession;

public class JMSReplySender extends JMSSender {

	/**
	 * Built once from connKey, the transacted flag false and Session.AUTO_ACKNOWLEDGE (1), so a
	 * key "K" gives "Kfalse1"; the same key is used later to destroy cached sessions after a
	 * failure.
	 */
	private String threadCacheKey;
	
	@Override
	public void init(ActivityContext ac,ConnectionConfiguration conns) throws ActivityException {
		// Creates the ThreadCacheManager only when the static field is still null, so later init
		// calls, including those made on retry, reuse the same cache.
		manager = JMSPluginImplementation.getInstance();
		if (threadCacheManager==null){
			threadCacheManager=new ThreadCacheManager("EventReply");
		}
	}
	
	@Override
	public void destroy() throws Exception {
	}
	

	@Override
	public SenderResponseMessage send(ProcessContext pc, SenderRequestMessage srm, ActivityContext att,SenderResponseMessageFactory ac) throws ActivityException {
		// Passes a null activity name, which is handed on to jec.reply.
		return send(pc,srm,att,ac,null);
	}
	
	@Override
	public SenderResponseMessage send(ProcessContext pc, SenderRequestMessage srm, ActivityContext att,SenderResponseMessageFactory ac, String activityName) throws ActivityException {
		// Tracing runs before the null check, so a null request is still traced, then yields null
		// with nothing sent.
		if (att.isTracing()){
			att.trace("Ready to send reply: "+srm);
		}
		if (srm==null) return null;
		// The event source name looks up the process's event context, which must hold a reply-to
		// destination, otherwise BW-JMS-100039 is thrown before the retry loop starts.
		String esName=((ReplySenderConfiguration)configuration).getEventSourceName();
		JMSEventContext jec=(JMSEventContext)pc.getEventContext(pc.getContextKey(esName));
		if (jec==null || jec.replyToDest==null){
			throw new JMSPluginException("no message to reply to", "BW-JMS-100039");
		}
		// When true, the cached session comes from the bridge connection, with jec.queue choosing
		// between queue and topic, and a new transaction resource gets its own producer.
		boolean isOutbound=jec.isReplyToOfDifferentType();
		
		BWTransaction bwt=null;
		boolean b=false;
		int transacted=0;
		JMSXAResourceWrapper xar=null;
		ThreadCacheManager.CachedContent cc=null;
		String x=pc.getTransactionId("BWTransaction");
		if (x!=null){
			bwt=(BWTransaction)pc.getTransactionResource(x);
			// b marks a BW transaction of type 1 or 3; it is passed to the thread cache and makes
			// the cached session be enlisted as an XA resource.
			if (bwt!=null && (bwt.getTransactionType()==1 || bwt.getTransactionType()==3))b=true;
		}
				
		// Two attempts at most: a first failure may reset state and loop again, while a second
		// failure always throws.
		for (int i=0;i<2;i++){
			try {
				jec.init();
				if (connKey==null)connKey=jec.eventSourceConnKey;
				connKey.setInitialContext(att);
				Session  p=jec.replySession;
				// The event context's reply session is the default, and its producer is reused
				// when present, otherwise one is made for jec.queue.
				MessageProducer t= jec.replyProducer==null?createMessageProducer(p,jec.queue):jec.replyProducer;
				// A transaction id keyed by this connection plus a held transaction type of 4
				// switches to the transaction's session and producer. On first use the resource is
				// created and registered under txn with closeSession false.
				String txn=pc.getTransactionId("BWTransaction"+connKey);
				if (txn!=null){
					TransactionTypeResource ttr=(TransactionTypeResource)pc.getHeldResource(pc.getTransactionId("BWTransactionTransactionType"));
					if (ttr!=null) {
						if ( ( 4 == ttr
								.getTransactionType() ) )
						{
							transacted=1;
	                        JMSTransactionResource jmsTransactionResource = (JMSTransactionResource) pc
	                                .getTransactionResource(txn);
	                        if (jmsTransactionResource!=null){
	                        	p=jmsTransactionResource.getTransactedSession();
	                        	t=jmsTransactionResource.getMessageProducer();
		                        if (t==null && t==null){
		                        	t =createMessageProducer(p,jec.queue);
		                        	jmsTransactionResource.setMessageProducer(t);
		                        }
	                        }else{
	                        	if (isOutbound){
	                        		t=createMessageProducer(p,jec.queue);
	                        	}
	                            jmsTransactionResource = new JMSTransactionResource(p,t,
	                                    null);
	                            jmsTransactionResource.setCloseSession(false);
	                            jmsTransactionResource.setResourceKey(connKey.toString());
	                            pc.addTransactionResource(txn,jmsTransactionResource);
	                        }
						} else {
							transacted=0;
						}
					}
				}
				
				// Non-transacted sends with an event source replace the session and producer
				// chosen above with ones from the per-thread cache.
				if (jec.evs!=null && transacted!=1){
					try{
						if (threadCacheKey==null){
				    		threadCacheKey=connKey.toString()+String.valueOf(false)+String.valueOf(Session.AUTO_ACKNOWLEDGE);
				    	}
						boolean isFactQueue=jec.evs.getConfiguration().isQueue();
						Connection G=jec.evs.connection;
						if (isOutbound){
							isFactQueue=jec.queue;
							G=jec.bridgeConnection;
						}
						cc=threadCacheManager.get(att,threadCacheKey,false,b,Session.AUTO_ACKNOWLEDGE,isFactQueue,G,connConfig,null);
						p=cc.session;
						t=cc.producer;
					}catch(Exception e){
						// JMS errors pass through unchanged so the catch below can classify them;
						// other errors become a session-creation error.
						if (e instanceof JMSException) throw e;
						else throw new JMSSessionCreateException(e, "BW-JMS-100038",connKey.toString(),new Boolean(false),new Integer(Session.AUTO_ACKNOWLEDGE));
					}
		        	// enlist before sending; after a successful reply delist(true) ends the
		        	// enlistment, otherwise the finally block ends it with false.
		        	if(b){	// enlist the XA session in the current transaction
	    				xar = new JMSXAResourceWrapper(
								((XASession) cc.session).getXAResource(),
								connKey, bwt,null);
	    				xar.enlist();
		        	}
				}
				
				Message om=serializer.serialize(pc, p, srm, configuration.getMessageType());
				String replyToDest=configuration.getReplyToDestinationName();
				// A null or empty configured reply-to name leaves JMSReplyTo unset on the message.
				if (replyToDest!=null && replyToDest.length()>0){
					Destination dest=manager.resolveDestination(replyToDest,p,connKey,jec.queue);
					om.setJMSReplyTo(dest);
				}
				int dm=srm.getDeliveryMode();			
				int p1=srm.getPriority();
				long p2=srm.getTimeToLive();
				String correlationId1 = null;
				String type=srm.getType();
				// Request values take precedence: a null type falls back to the incoming message's
				// type header, and a null correlation id falls back to its stored correlation id.
				if (type!=null){	
					om.setJMSType(type);
				}else if (jec.typeHeader!=null){
					om.setJMSType(jec.typeHeader);
				}
				correlationId1 = srm.getCorelationId();
				if (correlationId1 != null) { 
					om.setJMSCorrelationID(correlationId1); 
				} else if (jec.correlationId!=null){
					om.setJMSCorrelationID(jec.correlationId);
				} 
				jec.reply(p,t,om,dm,p1,p2,activityName); //reply message
					
				if (xar!=null){
					xar.delist(true);
					xar=null;
				}
				// No response message is produced for a reply.
				return null;
			} catch (Exception e) {
				// On the first failure, any JMSException clears cached destination names and
				// permits a retry.
				if (i == 0) {
					boolean b1 = false;
					if (e instanceof JMSException) {
						destinationCache.clear();
						this.savedDestinationName = null;
						this.savedReplyToName = null;
						b1 = true;
					}
					// An IllegalStateException, or either of two provider-specific exception
					// classes matched by class name, marks the connection closed. The shared
					// connection is destroyed if it is invalid, the thread caches for
					// threadCacheKey are dropped and the key's initial context is cleared. Errors
					// during this cleanup are ignored.
					if (e instanceof javax.jms.IllegalStateException
							|| e.getClass()
									.getName()
									.equals(
											"org.jboss.mq.SpyJMSException")
							|| ((e instanceof JMSException) && ((JMSException) e)
									.getLinkedException() != null && ((JMSException) e)
									.getLinkedException()
									.getClass()
									.getName()
									.equals(
											"com.ibm.mq.MQException"))) {
						this.connectionOpened = false;
						SharedConnection sc = manager
								.getSharedConnection(connKey);
						synchronized (sc) {
							try {
								if (!sc.isValidConnection()) {
									sc.destroyConnection();	
								}	
								threadCacheManager.destroyAllCaches(threadCacheKey, true);
								connKey.ic = null;
							} catch (Exception e1) {
							}
						}
					}
					// Re-initializes when the connection is not open, and also retries when no
					// cached session was obtained. If none of these cases applies and the error
					// was not a JMSException, b1 stays false and the error is rethrown without a
					// second attempt.
					synchronized (this) {
						try {
							if (!connectionOpened || !sc.open) {
								init(att, connConfig);
								b1 = true;
							} else {
								if (cc==null || cc.session==null){
									b1=true;
								}
							}
						} catch (Exception e1) {
							// A failure during re-initialization reports the original error e, not
							// e1.
							if (e instanceof JMSPluginException)
								throw (JMSPluginException) e;
							throw new JMSPluginException(e,
									"BW-JMS-100039");
						}
					}
					if (!b1) {
						if (e instanceof JMSPluginException) {
							throw (JMSPluginException) e;
						}
						if (e instanceof ActivityException) {
							throw (ActivityException) e;
						}
						throw new JMSPluginException(e,
								"BW-JMS-100039");

					}
				} else {
					// Second failure: plugin and activity exceptions are rethrown unchanged, and
					// anything else is wrapped with BW-JMS-100039.
					if (e instanceof JMSPluginException) {
						throw (JMSPluginException) e;
					}
					if (e instanceof ActivityException) {
						throw (ActivityException) e;
					}
					throw new JMSPluginException(e,
							"BW-JMS-100039");
				}
			} finally {
				// Runs after every attempt; xar is non-null here only when the reply did not
				// complete.
				if (xar!=null){
					xar.delist(false);
					xar=null;
				}								
			}
		}
		// Not reached in practice, because the second attempt either returns or throws.
		return null;
	}
	
	/**
	 * Replies straight from an event context without a process context, and a null tracer is
	 * accepted. Session and producer always come from the thread cache.
	 */
	public SenderResponseMessage send(JMSEventContext jec, SenderRequestMessage srm, Tracer trc,SenderResponseMessageFactory ac, String activityName) throws ActivityException {
		if (trc!=null && trc.isTracing()){
			trc.trace("Ready to send reply: "+srm);
		}
		BWTransaction bwt=null;
		boolean b=false;
		JMSXAResourceWrapper xar=null;
		ThreadCacheManager.CachedContent cc=null;
		if (srm==null) return null;
				
		for (int i=0;i<2;i++){
			try {
				// Checked inside the try, so a missing context or destination is wrapped as
				// BW-JMS-100040 on the first attempt without a retry.
				if (jec==null || jec.replyToDest==null){
					throw new Exception("no message to reply to");
				}
				jec.init();
				if (connKey==null)connKey=jec.eventSourceConnKey;
				if (threadCacheKey==null){
	    			threadCacheKey=connKey.toString()+String.valueOf(false)+String.valueOf(Session.AUTO_ACKNOWLEDGE);
				}
				// No activity context exists on this path, so the connection key's initial context
				// is cleared.
				connKey.setInitialContext((ActivityContext)null);
				// The message is built on the event's reply session, but sent on the cached
				// session below.
				Message om=serializer.serialize(null, jec.replySession, srm, configuration.getMessageType());
				String replyToDest=configuration.getReplyToDestinationName();
				if (replyToDest!=null && replyToDest.length()>0){
					Destination dest=manager.resolveDestination(replyToDest,jec.replySession,connKey,jec.queue); 
					om.setJMSReplyTo(dest);
				}
				int dm=srm.getDeliveryMode();			
				int p1=srm.getPriority();
				long p2=srm.getTimeToLive();
				String correlationId1 = null;
				String type=srm.getType();
				if (type!=null){
					om.setJMSType(type);
				}else if (jec.typeHeader!=null){
					om.setJMSType(jec.typeHeader);
				}
				correlationId1 = srm.getCorelationId();
				if (correlationId1 != null) { 
					om.setJMSCorrelationID(correlationId1); 
				} else if (jec.correlationId!=null){
					om.setJMSCorrelationID(jec.correlationId);
				} 
				try{
					boolean isFactQueue=jec.evs.getConfiguration().isQueue();
					Connection G=jec.evs.connection;
					// The same choice as in the process-context send: the bridge connection and
					// jec.queue are used when the reply destination has a different type.
					if (jec.isReplyToOfDifferentType()){
						isFactQueue=jec.queue;
						G=jec.bridgeConnection;
					}
					cc=threadCacheManager.get(threadCacheKey,false,b,Session.AUTO_ACKNOWLEDGE,isFactQueue,G,connConfig);
				}catch(Exception e){
					throw new JMSSessionCreateException(e, "BW-JMS-100038",connKey.toString(),new Boolean(false),new Integer(Session.AUTO_ACKNOWLEDGE));
				}
				if(b){	// enlist the XA session in the current transaction
    				xar = new JMSXAResourceWrapper(
							((XASession) cc.session).getXAResource(),
							connKey,bwt,null);
    				xar.enlist();
	        	}
				jec.reply(cc.session,cc.producer,om,dm,p1,p2,activityName); //reply message
					
				if (xar!=null){
					xar.delist(true);
					xar=null;
				}
				return null;
			} catch (Exception e) {
				// Only an IllegalStateException leads to a retry, after all cached sessions for
				// threadCacheKey are dropped; any other first failure is wrapped as BW-JMS-100040.
				if (i == 0) {
					if (e instanceof javax.jms.IllegalStateException) {
						threadCacheManager.destroyAllCaches(threadCacheKey, true);				// drop cached sessions, then retry
						continue;
					} else {
						throw new JMSPluginException(e, "BW-JMS-100040");
					}
				} else {
					if (xar!=null){
						xar.delist(false);
						xar=null;
					}
					throw new JMSPluginException(e,
							"BW-JMS-100040");
				}
			}
		}
		return null;
	}
	
	/**
	 * Replies have no output schema.
	 */
	public SmElement getOutputClass() {
		return null;
	}
	
	/**
	 * Static, so a single cache is shared by every JMSReplySender; it is created by the first init
	 * call.
	 */
	static ThreadCacheManager threadCacheManager;
	
	public JMSReplySender(MessageSerializer s) {
		super(s);
	}
	
	/**
	 * Uses the shared JMSMessageSerializer instance; the process-context send casts this
	 * configuration to ReplySenderConfiguration.
	 */
	public JMSReplySender(SenderConfiguration sc) {
		configuration=sc;
		serializer=JMSMessageSerializer.getInstance();
	}
}
