/*
 * Sends a SOAP fault reply over JMS to the destination carried by the incoming request's event
 * context. The constructor fixes the sender configuration and serializer, and init only fetches
 * the plugin manager. send does the work: it serializes the request message into the event
 * context's reply session, marks it as a fault, copies delivery settings and headers from the
 * request, and hands it to the event context's reply method. The connection key is taken from the
 * first event context seen and kept for later calls. Every failure inside send surfaces as a
 * JMSPluginException.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.impl.JMSPluginImplementation;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.xml.schema.SmElement;

import javax.jms.Destination;
import javax.jms.Message;

public class JMSFaultSender extends JMSSender
{
 protected EngineContext engineContext;
 /**
  * Both arguments are ignored; the manager set here is read only when a reply-to destination has
  * to be resolved from the configuration.
  */
 public void init(ActivityContext context,ConnectionConfiguration configuration) throws ActivityException
 {
    manager     = JMSPluginImplementation.getInstance();
 }
    
    public void destroy()
    throws Exception
    {
        
    }
    
    public JMSFaultSender(SenderConfiguration configuration)
    {
        this.configuration  = configuration;
        serializer          = JMSMessageSerializer.getInstance();
    }
    
    public SenderResponseMessage send(SenderRequestMessage message,EngineContext context,JMSEventContext eventContext)
    throws ActivityException
    {
       // Passes a null correlation id, so eventContext.reply receives null while the JMS
       // correlation header can still come from the message.
       return send(message, context,eventContext,null);
    }
    
     public SenderResponseMessage send(SenderRequestMessage message,EngineContext context,JMSEventContext eventContext,String correlationId)
    throws ActivityException
    {
         // A null message returns before any check, including the missing reply destination, and
         // no reply is sent.
         if(message == null)return null;
        try
        {
            if(eventContext == null || eventContext.replyToDest == null)
            {
                throw new Exception("no message to reply to");
            }
            eventContext.init();
            if( connKey == null )
            {
                // Set only once; event contexts passed on later calls do not replace it.
                connKey = eventContext.eventSourceConnKey;          
            }
            
            connKey.setInitialContext( context );
            
             String messageType   = resolveMessageType();
	     Message msgToSend   = serializer.serialize(null,eventContext.replySession,message,messageType);
	     // marks the reply as a SOAP fault
	     msgToSend.setBooleanProperty(SOAPJMSConstants.JMS_SOAPFAULT_PROPERTY,true);
	     msgToSend.setJMSReplyTo(resolveReplyToDestination(eventContext));
             int delevMode       = message.getDeliveryMode();
             int priority        = message.getPriority();
             long timeToLive     = message.getTimeToLive();
             String type         = message.getType();
             // The request's own type wins, the event's type header is only a fallback, and with
             // neither the JMS type stays unset.
             if(type != null)
             {
                 msgToSend.setJMSType(type);
             }
             else if(eventContext.typeHeader != null )
             {
                  msgToSend.setJMSType(eventContext.typeHeader);
             }
             
             String corelationId = message.getCorelationId();
             if( corelationId != null )
             {
                 msgToSend.setJMSCorrelationID(corelationId);                
             }
             
            // Delivery mode, priority and time-to-live come from the request message; the
            // correlation id argument is passed separately from the header set above.
            eventContext.reply(msgToSend,delevMode,priority,timeToLive,correlationId);
            return null;
            
        }
        catch(Exception e)
        {
            // Every exception, including the missing reply destination, is wrapped with the same
            // plugin error code.
            JMSPluginException pluginEx = new JMSPluginException( e, "BW-JMS-100040" );
	    throw pluginEx;
        }
    }
    
    private Destination resolveReplyToDestination(JMSEventContext eventContext) throws ActivityException
    {
        // An existing reply destination is used as is; otherwise a non-empty configured reply-to
        // name is resolved through the manager, and null results when neither applies.
        Destination d = eventContext.replyToDest;
        if( d == null )
        {
            if (configuration != null)
	    {
		 String replyTo = configuration.getReplyToDestinationName();
		 if(replyTo != null && replyTo.length() > 0 )
		 {
			d = manager.resolveDestination(replyTo,eventContext.replySession,connKey,eventContext.queue);
		 }
	    }
        }
        return d;
    }
    
    private String resolveMessageType()
    {
        String messageType = null;
        if (configuration != null)
            messageType = configuration.getMessageType();
            
        // With no configuration or no configured type, the reply is serialized as Bytes.
        if (messageType == null)
            messageType = "Bytes";
            
        return messageType;
    }
    
     public SmElement getOutputClass()
    {
        return null;
    }
     
}
