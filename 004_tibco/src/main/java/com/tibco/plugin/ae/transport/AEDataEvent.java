/*
 * Wraps one received adapter message and exposes its tracking info, its payload and its reply
 * path. The message arrives as an SDK data event, as a JMS message with its producer, or as a
 * Rendezvous message with its transport and listener. The JMS and Rendezvous constructors read
 * tracking info from the raw tree, and every constructor copies it into its own fields.
 * deserialize turns the raw tree into an XML node once and caches it, while sendReply serializes a
 * reply node and sends it back over the transport the event came in on. flushReceivedMsg empties
 * the message and the raw tree and nulls the cached state, so read what you need before calling
 * it.
 */
package com.tibco.plugin.ae.transport;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.plugin.ae.exception.ConfirmationException;
import com.tibco.plugin.ae.exception.DeSerializationException;
import com.tibco.plugin.ae.exception.ReplyException;
import com.tibco.plugin.share.jms.impl.ConnectionKey;
import com.tibco.plugin.share.jms.impl.JMSXAResourceWrapper;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.sdk.events.MDataEvent;
import com.tibco.sdk.jms.MJmsMarshaller;
import com.tibco.sdk.marshalling.MMarshaller;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmMsg;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmComponent;

import java.util.Vector;

import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicSession;
import javax.jms.XASession;
import javax.transaction.xa.XAResource;

public class AEDataEvent {
    /**
     * Set only by the SDK-event constructor; sendReply(MTree) and getSubject delegate to it.
     */
    MDataEvent dataEvent = null;
    /**
     * Cached result of deserialize; null until the first successful call and null again after
     * flushReceivedMsg.
     */
    XiNode data = null;
    public MTree rawTree;
    /**
     * Header format handed to the serializer and the RV marshaller; stored as an int but returned
     * as a short by getMessageFormat.
     */
    private int messageFormat = 0;
    /**
     * A fresh copy built by copyTrackingInfo, not the object the caller passed in.
     */
    MTrackingInfo trackingInfo = null;
    String trackingId = null;
    String applicationInfo[] = null;
    Message jmsMessage;
    Session session;
    TibrvMsg rvMessage;
    /**
     * True only for the JMS constructor, so both the SDK-event and the Rendezvous constructors
     * take the non-JMS branches below.
     */
    public boolean isJMSTransport = false;
    MessageProducer producer;
    TibrvTransport transport;
    TibrvListener listener;
    /**
     * Override set by setReplySubject; when it is non-null, getReplySubject returns it without
     * reading the message.
     */
    String replySubject = null;
    
    /**
     * On this path rawTree, jmsMessage and rvMessage all stay null; only dataEvent is kept for
     * delegation.
     */
    public AEDataEvent(MDataEvent dataEvent,short messageFormat,MTrackingInfo trackingInfo){
        this.dataEvent = dataEvent;
        this.messageFormat = messageFormat;
        this.trackingInfo = trackingInfo;
        copyTrackingInfo(trackingInfo);
    }
    
    /**
     * Replies go to the message's JMSReplyTo through the given producer, and tracking info is read
     * from the raw tree, so rawtree must not be null.
     */
    public AEDataEvent(Message msg,MTree rawtree,int msgformat,MessageProducer producer){
        this.jmsMessage = msg;
        this.messageFormat = msgformat;
        this.session = session;
        isJMSTransport = true;
        this.producer = producer;
        this.rawTree = rawtree;
        copyTrackingInfo(rawtree.getTrackingInfo());
    }
    
    /**
     * The transport is kept for sendReply and the listener for confirm; rawtree must not be null
     * because tracking info is read from it.
     */
    public AEDataEvent(TibrvMsg msg,MTree rawtree,int msgformat,TibrvTransport trans,TibrvListener listener){
        this.rvMessage = msg;
        this.messageFormat = msgformat;
        this.transport = trans;
        this.listener = listener;
        this.rawTree = rawtree;
        copyTrackingInfo(rawtree.getTrackingInfo());
    }
    
    /**
     * Copies the id and each application info string into both an array and a new MTrackingInfo.
     * getApplicationInfo is read with i+1, so the source counts from 1: for a count of 2 it reads
     * entries 1 and 2 into array slots 0 and 1.
     */
    private void copyTrackingInfo(MTrackingInfo trackingInfo){
    	trackingId = trackingInfo.getTrackingId();
        this.trackingInfo = new MTrackingInfo(trackingId);
    	applicationInfo = new String[trackingInfo.getApplicationInfoCount()];
        for(int i=0;i<trackingInfo.getApplicationInfoCount();i++){
        	applicationInfo[i]=trackingInfo.getApplicationInfo(i+1);
        	this.trackingInfo.addApplicationInfo(applicationInfo[i]);
        }
    }
    
    public String getTrackingId(){
    	return trackingId;
    }
    
    /**
     * Returns the internal array itself, so a caller that changes it changes this event's copy;
     * null after flushReceivedMsg.
     */
    public String[] getTrackingInfoArray(){
    	return applicationInfo;
    }
    
    /**
     * Synchronized so that concurrent callers deserialize only once and share the cached node.
     * Later calls return the cache whatever schema or bind flag they pass. A failure is rethrown
     * as DeSerializationException carrying only the message, and data stays null so the next call
     * tries again.
     */
    public  synchronized  XiNode deserialize(SmComponent schema,boolean bindRequired) throws DeSerializationException{
        try{
            if(this.data == null){
               data = AEDataDeserializer.Deserialize(rawTree,schema,bindRequired);
            }
            return data;
        }
        catch(Exception e){
            throw new DeSerializationException(e.getMessage());
        }
    }
    
    /**
     * Does not deserialize; returns null until deserialize has succeeded.
     */
    public XiNode getData(){
       return data;
    }
    
    
    public MTrackingInfo getTrackingInfo() throws Exception{
        return trackingInfo;
    }
    
    public short getMessageFormat(){
       return (short)messageFormat;
    }
    
    /**
     * Serializes the reply with this event's header format and the engine's namespace provider,
     * and attaches the given tracking info when it is non-null. JMS replies go to the request's
     * JMSReplyTo through the stored producer, while RV replies answer the request message itself.
     * Errors are printed and rethrown as ReplyException with only the message.
     */
    public void sendReply(XiNode data,MTrackingInfo trackingInfo) throws ReplyException{
        try{
			MTree reply = AEDataSerializer.serialize(data,getMessageFormat(),Engine.getRepoAgent().getSmNamespaceProvider());
            if(trackingInfo!= null)
               reply.setTrackingInfo(trackingInfo);
            if(isJMSTransport){
                MJmsMarshaller marshaller = new MJmsMarshaller();
                producer.send(jmsMessage.getJMSReplyTo(), marshaller.pack(reply));
            }
            else{
                MMarshaller marshaller = new MMarshaller(false);
                String replyName = rvMessage.getReplySubject();
                // A distributed-queue transport, or a certified transport answering an _INBOX
                // reply subject, sends through the plain transport it wraps; every other case
                // replies directly on the stored transport.
                if (transport instanceof TibrvCmQueueTransport) {
					((TibrvCmQueueTransport) transport).getTransport().sendReply(marshaller.pack(reply, messageFormat), rvMessage);
                } else if (transport instanceof TibrvCmTransport &&
						replyName != null &&
						replyName.startsWith("_INBOX")){					
                	((TibrvCmTransport) transport).getTransport().sendReply(marshaller.pack(reply, messageFormat), rvMessage);
                } else {
					transport.sendReply(marshaller.pack(reply, messageFormat), rvMessage);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            throw new ReplyException(e.getMessage());
        }
    }
    
    /**
     * Matches the two-argument overload on RV, but on JMS it joins the process's transactions. A
     * BWTransaction of type 1 or 3 makes the send run with the session's XA resource enlisted. A
     * shared-connection transaction of type 4 found for this connection key makes the send go
     * through a new producer created on the passed session, which the finally block closes.
     */
    public void sendReply(XiNode data,MTrackingInfo trackingInfo,ProcessContext context,Session session,ConnectionKey ck) throws ReplyException{
        // Declared outside the try so that the finally block can tell whether a temporary producer
        // was created.
        boolean isRealFreeProducer=false;
    	try{
            MTree reply = AEDataSerializer.serialize(data, getMessageFormat(),Engine.getRepoAgent().getSmNamespaceProvider());
            if(trackingInfo!= null)
               reply.setTrackingInfo(trackingInfo);
            if(isJMSTransport){
            	BWTransaction transaction = null;
                boolean isXATransaction = false;
                JMSXAResourceWrapper wrapper = null;
                String contextKeyWord = context.getTransactionId("BWTransaction");
                if(contextKeyWord != null)
                {
                    transaction = (BWTransaction) context.getTransactionResource(contextKeyWord);
                    if(transaction != null && (transaction.getTransactionType() == 1 || transaction.getTransactionType() == 3))
                        isXATransaction = true;
                }
                // The id is looked up under "BWTransaction" joined with the connection key's
                // string form, so only a transaction registered for this connection can set the
                // flag.
                String xaContextKeyWord = context.getTransactionId("BWTransaction" + ck);
                if(xaContextKeyWord != null)
                {
                    TransactionTypeResource ttInSharedConnection = (TransactionTypeResource) context.getHeldResource(context.getTransactionId("BWTransactionTransactionType"));
                    if(ttInSharedConnection != null && xaContextKeyWord != null && ttInSharedConnection.getTransactionType() == 4 )
                        isRealFreeProducer=true;
                }
                // 说明是事务中
                if(isRealFreeProducer){
                	boolean isQueue = false;
                	// The reply destination's type decides the session cast: a Queue needs a
                	// QueueSession, and anything else is treated as a topic, so the session must
                	// be a TopicSession or the cast throws and ends as a ReplyException.
                	if(this.jmsMessage.getJMSReplyTo() instanceof Queue){
                		isQueue = true;
                	}
                	// The producer is created with a null destination, so the send below can name
                	// the reply-to destination itself.
                	if(isQueue){
                		QueueSession qs = ((QueueSession)session);
                		// 发送消息确实是用新创建的producer
                		producer = qs.createSender(null);
                	}else{
                		TopicSession qs = ((TopicSession)session);
                		// 发送消息确实是用新创建的producer
                		producer = qs.createPublisher(null);
                	}
                }
                MJmsMarshaller marshaller = new MJmsMarshaller();
                if(isXATransaction)
                {
                    // The session must be an XASession here; the wrapper enlists its resource in
                    // the BW transaction before the send and delists it with true right after.
                    XAResource xar = ((XASession)session).getXAResource();
                    wrapper = new JMSXAResourceWrapper(xar,ck,transaction,null);
                    wrapper.enlist();
                }
                producer.send(jmsMessage.getJMSReplyTo(), marshaller.pack(reply));
                if(wrapper != null)
                {
                    wrapper.delist(true);
                    wrapper = null;
                }
            }
            else{
                MMarshaller marshaller = new MMarshaller(false);
                String replyName = rvMessage.getReplySubject();
                // As in the overload above, a distributed-queue transport replies through the
                // plain transport it wraps.
                if (transport instanceof TibrvCmQueueTransport) {
                	((TibrvCmQueueTransport) transport).getTransport().sendReply(marshaller.pack(reply, messageFormat), rvMessage);
                } else if (transport instanceof TibrvCmTransport &&
						replyName != null &&
						replyName.startsWith("_INBOX")){					
                	((TibrvCmTransport) transport).getTransport().sendReply(marshaller.pack(reply, messageFormat), rvMessage);
                } else {
                	transport.sendReply(marshaller.pack(reply, messageFormat),rvMessage);
                }
            } 
        }
        catch(Exception e){
            e.printStackTrace();
            throw new ReplyException(e.getMessage());
        }
        finally{
        	try{
        		// Only a producer created above for the type-4 case is closed here; otherwise the
        		// stored producer is left open. A close failure is printed only under debug
        		// tracing.
        		if(isRealFreeProducer && producer != null)
            		producer.close();
            }
            catch(Exception e){
                if(Engine.isDebugTracing())
                   e.printStackTrace();
            }
        }
    }
    
    /**
     * Clears the JMS body (ignoring errors) or strips every field from the RV message, then strips
     * the RV form of the raw tree, clears the tree and nulls the cached tracking data and node.
     * rawTree must be non-null; afterwards getData, getTrackingId and getTrackingInfoArray return
     * null.
     */
    public void flushReceivedMsg(){
        if(isJMSTransport){
            try{
                jmsMessage.clearBody();
            }
            catch(Exception e){
                
            }
        }
        else{
            flushRvMessage(rvMessage);    
        }
        flushRvMessage(this.rawTree.to_tibrvMsg());
        rawTree.clear();
        rawTree = null;
        trackingInfo = null;
        trackingId = null;
        applicationInfo = null;
        data = null;
    }
    
    /**
     * Field names are collected first and removed in a second pass, so the removals cannot shift
     * the indexes still being read. Fields whose lookup throws are skipped and left in place, and
     * a null message is ignored.
     */
    public void flushRvMessage(TibrvMsg msg){
        if(msg != null){
            int numOfFields = msg.getNumFields();
            Vector fields = new Vector();
            for(int i=0;i<numOfFields;i++){
                TibrvMsgField fd = null;
                try{
                    fd = msg.getFieldByIndex(i);
                }
                catch(TibrvException te){
                    continue;
                }
                fields.add(fd.name);
            }
            for(int j=0;j<fields.size();j++){
                msg.removeField((String)fields.get(j));
            }    
        }
    }
    
    /**
     * Only a certified listener confirms, and only for a message with a sequence number above 0;
     * plain RV listeners and JMS events, whose listener is null, do nothing.
     */
    public void confirm() throws ConfirmationException{
        try{
            if(listener instanceof TibrvCmListener){
                if (TibrvCmMsg.getSequence(rvMessage) > 0)
                    ((TibrvCmListener)listener).confirmMsg(rvMessage); 
            }
        }
        catch(Exception e){
            throw new ConfirmationException(e.getMessage());
        }
    }
    
    /**
     * Needs dataEvent, which only the first constructor sets.
     */
    public void sendReply(MTree reply) throws Exception{
        this.dataEvent.sendReply(reply);
    }
    
    public String getMessageId() throws Exception{
        if(jmsMessage != null)
            return jmsMessage.getJMSMessageID();
        else
            return null;
    }
    
    /**
     * For JMS this keeps the text of the destination's toString between the first '[' and the last
     * character, so "Queue[orders]" gives "orders". For RV it is the send subject.
     */
    public String getDestinationName() throws Exception{
        String destName = null;
        if(isJMSTransport){
            Destination disn = jmsMessage.getJMSDestination();
            if (disn != null){
        	destName = disn.toString();
        	destName = destName.substring(destName.indexOf("[")+1, destName.length()-1);
            }
        }
        else{
            destName = rvMessage.getSendSubject();
        }
        return destName;
    }
    
    public String getCorrelationId() throws Exception{
        if(jmsMessage != null)
            return jmsMessage.getJMSCorrelationID();
        else
            return null;
    }
    
    public long getSequenceNumber() throws Exception{
    	return TibrvCmMsg.getSequence(rvMessage);
    }
    
    /**
     * Prints the stack trace and returns null if the sender name cannot be read.
     */
    public String getSenderCMName(){
        try{
            return TibrvCmMsg.getSender(rvMessage);     
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    public void setReplySubject(String subject){
    	replySubject = subject;
    }
    
    /**
     * Uses the override when it is set; otherwise it derives the name as getDestinationName does,
     * but from JMSReplyTo or from the RV reply subject. Any exception yields null.
     */
    public String getReplySubject(){
    	if (replySubject != null){
    		return replySubject;
    	}
    	try{
            String destName = null;
            if(isJMSTransport){
                Destination disn = jmsMessage.getJMSReplyTo();
                if (disn != null){
            	destName = disn.toString();
            	destName = destName.substring(destName.indexOf("[")+1, destName.length()-1);
                }
            }
            else{
                destName = rvMessage.getReplySubject();
            }
            return destName;
    	}catch(Exception e){
    		return null;
    	}
   
    }
    
    /**
     * Any failure, including a null dataEvent, yields null.
     */
    public String getSubject() throws Exception{     
    	try{
    		return dataEvent.getDestinationName();
    	}catch(Exception e){
    		return null;
    	}
    }
    
}
