/*
 * Carries one received JMS message through a process run started by a JMSReceiver. It offers the
 * operations the engine calls on that message: acknowledging, releasing, joining XA or local
 * transactions, and sending replies. The receiver (evs) supplies the configuration, connection key
 * and trace writer. The optional SessionController ties the message to a pooled session that is
 * returned or rolled back on release. Replies go to the message's JMSReplyTo destination through
 * the reply session and producer. Once releaseController has run, controller is null, so a second
 * release and the transaction getters then have nothing to act on.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.pe.plugin.transaction.LocalTransactionResource;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.xml.datamodel.XiNode;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.XASession;
import javax.transaction.xa.XAResource;

public class JMSEventContext extends StarterEventContext
{
	public Message				message;
	public Destination 	        replyToDest;
	public Session			    replySession;
	public MessageProducer	    replyProducer;
	public String				correlationId;
	public String				typeHeader;
	public JMSReceiver				evs;
	/**
	 * Null when the message has no pooled session; releaseController clears it.
	 */
	JMSReceiver.SessionController	controller;
	public ConnectionKey eventSourceConnKey  = null;
	public boolean queue = true;
	/**
	 * Set only by the constructors that take arguments; postProcess and postPostProcessing need
	 * it.
	 */
	EventContextProcessor eventContextProcessor;
	public Connection bridgeConnection = null;
	/**
	 * When true, reply switches from the configured destination kind to the other one.
	 */
	public boolean isReplyToOfDifferentType = false;
	
	public JMSEventContext()
	{
	}
	
	/**
	 * Uses the given reply session and producer and keeps no controller. The correlation ID is the
	 * incoming JMSCorrelationID, or the message's own JMSMessageID when none is set; for example,
	 * a request with no correlation ID and message ID X gets X. Without a receiver, queue stays
	 * true.
	 */
	public JMSEventContext(Message jmsMessage,
                           Session replySession,
                           MessageProducer replyProducer,
    					   JMSReceiver evs, 
    					   EventContextProcessor eventContextProcessor) throws Exception
	{
	  this.message = jmsMessage;
	  this.controller = null;
      this.replyProducer = replyProducer;
      this.replySession = replySession;
	  this.evs = evs;
	  if(this.evs != null)
	  {
		this.eventSourceConnKey = this.evs.connKey;
		queue = this.evs.configuration.isQueue();
	  }
	  replyToDest = message.getJMSReplyTo();
	  correlationId = (message.getJMSCorrelationID() != null)?message.getJMSCorrelationID():message.getJMSMessageID();
	  typeHeader = message.getJMSType();
	  this.eventContextProcessor = eventContextProcessor;
	}

	/**
	 * Takes the reply session and producer from the receiver and keeps the controller for the
	 * later acknowledge or rollback. Unlike the other constructor, this one always uses the
	 * message ID as the correlation ID.
	 */
	public JMSEventContext(Message jmsMessage,
			JMSReceiver.SessionController controller,
    					   JMSReceiver evs, 
    					   EventContextProcessor eventContextProcessor) throws Exception
	{
	  this.message = jmsMessage;
	  this.controller = controller;
      this.replySession = evs.session;
      this.replyProducer = evs.replyProducer;
	  this.evs = evs;
	  if(this.evs != null)
	  {
		this.eventSourceConnKey = this.evs.connKey;
		queue = this.evs.configuration.isQueue();
	  }
	  replyToDest = message.getJMSReplyTo();
	  correlationId = message.getJMSMessageID();
	  typeHeader = message.getJMSType();
	  this.eventContextProcessor = eventContextProcessor;
	}
	
    public synchronized void init() throws Exception {
    }
	
	public Message getMessage()
	{
		return this.message;
	}
	
	public void confirm() throws ActivityException
    {
		try {
			// In AUTO_ACKNOWLEDGE or ack mode 3, confirm returns at once without acknowledging or
			// releasing the controller.
			if ((evs.getConfiguration().getAckMode() == javax.jms.Session.AUTO_ACKNOWLEDGE) 
			     || (evs.getConfiguration().getAckMode() == 3)
			   )
              return;
			
            // When JNDI security validation is on, the connection key's initial context is cleared
            // before acknowledging.
            if (evs.connKey.validateJndiSecurityContext)
            	evs.connKey.setInitialContext((ActivityContext) null);

			message.acknowledge();
		    // Releases without rollback, so the controller's session is made available again,
		    // except in ack modes 23 and 24.
		    releaseController(false);
		} catch (Exception ex) {
			throw new JMSPluginException(ex, "BW-JMS-100024");
		}
    }
	
	public BWXAResource getXAResource() throws ActivityException
    {
		// An XA resource is offered only in ack mode 4 and only when a controller holds the
		// session, which is then cast to XASession.
		if (evs.configuration.getAckMode() != 4) 
			return null;

		try {
			if (this.controller == null) 
				return null;
		   
			XAResource xar = ((XASession)controller.session).getXAResource();
			if (xar == null) 
				return null;			

			return new JMSXAResourceWrapper(xar, evs.connKey, null, this);
		} catch (Exception ex) {
			throw new JMSPluginException(ex, "BW-JMS-100024");				
		}
    }
	
	public LocalTransactionResource getLocalTransactionResource()
    throws ActivityException
    {
		if (controller == null) return null;
		return controller.transactionResource;
    }
	
	public String getXATMKey()
	{
	  return evs == null ? null : evs.configuration.getXATMReference();
	}
	
	public BWTransaction getXATransaction()
	{
		return controller == null ? null : controller.getXATransaction();
	}

	/**
	 * Release path for a run that did not confirm: the message is rolled back through the
	 * controller, and any failure is printed rather than thrown.
	 */
	public void release() throws ActivityException
    {
		try {
			releaseController(true);
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }
    
	/**
	 * Does nothing without a controller, or in AUTO_ACKNOWLEDGE and ack mode 3, where controller
	 * is left set. With rollback the message is handed back through replace; otherwise the
	 * controller is made available unless the ack mode is 23 or 24. Setting controller to null
	 * afterwards makes a repeated call a no-op.
	 */
	public void releaseController(boolean rollback) throws Exception
	{
		if (controller != null) {
			if ((evs.getConfiguration().getAckMode() == javax.jms.Session.AUTO_ACKNOWLEDGE)
					|| (evs.getConfiguration().getAckMode() == 3))
			  return;

			if (rollback)
			{
			   if (evs.connKey.validateJndiSecurityContext)
	              evs.connKey.setInitialContext((ActivityContext) null);
			   controller.replace(message);
			}
			else if((evs.getConfiguration().getAckMode() != 23) && (evs.getConfiguration().getAckMode() != 24))  {
				controller.makeAvailable();
			}
			controller = null;
		}
	}

	public void reply(XiNode xml) throws ActivityException
    {
    }

    public void reply(Message message, int deliveryMode, int priority, long timeToLive)
			throws Exception
	{
		reply(message, deliveryMode, priority, timeToLive, null);
	}
	
    public void reply(Message messageToSend, int deliveryMode, int priority, long timeToLive,
                      String connectionName)
			throws Exception
	{
		// Locks the shared reply session, because a JMS session must not be used by several
		// threads at once.
		synchronized(this.replySession)
		{
			boolean replyQueue = evs.configuration.isQueue();
			// Queue or topic comes from the configuration and is flipped by
			// isReplyToOfDifferentType; for example, a topic configuration replying to a queue
			// sends through a QueueSender.
			if(this.isReplyToOfDifferentType)
				replyQueue = !evs.configuration.isQueue();
			if(replyQueue)
			{
				// Without a reply producer, an unidentified sender is created for this one message
				// and closed right after it; the topic branch below does the same with a
				// publisher.
				if(replyProducer == null)
				{
					QueueSender sender = ((QueueSession)this.replySession).createSender(null);
					sender.send((Queue)this.replyToDest, messageToSend, deliveryMode, priority, timeToLive);
					sender.close();
				}
				else
					((QueueSender)this.replyProducer).send((Queue)this.replyToDest, messageToSend, deliveryMode, priority,
                    					 			timeToLive);
			}
			else
			{
				if(replyProducer == null)
				{
					TopicPublisher publisher = ((TopicSession)this.replySession).createPublisher(null);
					publisher.publish((Topic)this.replyToDest, messageToSend, deliveryMode, priority, timeToLive);
					publisher.close();
				}
				else
					((TopicPublisher)this.replyProducer).publish((Topic)this.replyToDest, messageToSend, deliveryMode, priority,
	                    			timeToLive);

			}
		}

		// Tracing happens after the lock is released and only when the receiver has a writer.
		if(evs.writer != null)
			JMSUtils.traceMessage(messageToSend, evs.writer, connectionName);

	}
	
    public void reply(Session replySession, MessageProducer replyProducer, Message message, int deliveryMode, 
    		int priority, long timeToLive) throws Exception
	{
		reply(replySession, replyProducer, message, deliveryMode, priority, timeToLive, null);
	}
	
    /**
     * Sends with the caller's producer. Queue or topic is chosen from this context's queue flag
     * rather than the configuration, and isReplyToOfDifferentType is ignored. Tracing is skipped
     * when there is no receiver.
     */
    public void reply(Session replySession, MessageProducer replyProducer, Message message, int deliveryMode, int priority,
                      long timeToLive, String connectionName)
			throws Exception
	{
		if(queue)
                ((QueueSender)replyProducer).send((Queue)this.replyToDest, message, deliveryMode, priority,
                                                                                    timeToLive);
            else
                ((TopicPublisher)replyProducer).publish((Topic)this.replyToDest, message, deliveryMode, priority,
                                                        timeToLive);
		if(evs != null && evs.writer != null)
			JMSUtils.traceMessage(message, evs.writer, connectionName);
	}

    public void failed(XiNode th)
	{
	}

	public void finished(XiNode out)
    {	
    }
    public boolean wantsValidation()
    {
        return false;
    }
    
    @Override
    public XiNode postProcess(XiNode node) throws ActivityException
    {
    	// Delegates to the processor with the message, the receiver and this context; the
    	// no-argument constructor leaves the processor null.
    	return this.eventContextProcessor.postProcess(node, message, evs, this);
        
    }
    
    public XiNode postPostProcessing(XiNode node, ProcessContext pc) throws ActivityException
    {
        return this.eventContextProcessor.postPostProcessing(node, pc, evs, this); 
        
    }
	
	public boolean isReplyToOfDifferentType() {
		return isReplyToOfDifferentType;
	}
	
	public void setReplyToOfDifferentType(boolean replyToOfDiffType) {
		isReplyToOfDifferentType = replyToOfDiffType;
	}
	
    public Connection getBridgeConnection()
    {
    	return bridgeConnection;
    }
    
    public void setBridgeConnection(Connection bridgeConnection)
    {
    	this.bridgeConnection = bridgeConnection;
    }	

	public Session getReplySession() {
		return replySession;
	}

	public void setReplySession(Session replySession) {
		this.replySession = replySession;
	}

	public MessageProducer getReplyProducer() {
		return replyProducer;
	}

	public void setReplyProducer(MessageProducer replyProducer) {
		this.replyProducer = replyProducer;
	}

	public ConnectionKey getEventSourceConnKey() {
		return eventSourceConnKey;
	}

	public void setEventSourceConnKey(ConnectionKey eventSourceConnKey) {
		this.eventSourceConnKey = eventSourceConnKey;
	}

	public boolean isQueue() {
		return queue;
	}

	public void setQueue(boolean queue) {
		this.queue = queue;
	}	
}
