package com.tibco.plugin.ae.transport.jms;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.plugin.ae.transport.AEBasePublisher;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSConnectionConfiguration;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSMessageSerializer;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSReceiverConfiguration;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSSenderConfiguration;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSSenderRequestMessage;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSSenderResponseMessageFactory;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.plugin.share.jms.impl.JMSRequestReply;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.events.MEventListener;
import com.tibco.sdk.events.MPublisher;
import com.tibco.sdk.jms.MJmsSession;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.jms.DeliveryMode;

/**
 * This is the transport class for jms activity
 * 
 *
 */
public class AEJMSPublisher extends AEBasePublisher {
	
	/**
	 * Created in the constructor; a JMSRequestReply when request/reply was asked for, otherwise a
	 * plain JMSSender.
	 */
	JMSSender sender;
	AEJMSSenderConfiguration senderConfiguration;
	AEJMSReceiverConfiguration receiverConfiguration;
	
	/**
	 * Shared by every publisher instance, so only the first publisher built registers its sender's
	 * session with MJmsSession; any destroy() clears it for all of them.
	 */
	private static boolean sessionInitialized = false;
	
	// the delivery mode is a jms transport specific config parameter on the shared resource
	private static final ExpandedName deliveryModeKey = ExpandedName.makeName("ae.aepalette.sharedProperties.deliveryMode");
	
    /**
     * Constructs an AEJMSPublisher with the given name and node.
     * 
     * @param node
     * @param name
     * @throws Exception
     */
	public AEJMSPublisher(XiNode node, String name) throws Exception{
		// Built before the sender because the serializer and the sender both read their settings
		// from this configuration.
		senderConfiguration = new AEJMSSenderConfiguration(node, false, false);
		sender = new JMSSender(senderConfiguration, AEJMSMessageSerializer.getInstance(senderConfiguration.pluginClassName,
						senderConfiguration.pluginEndpointName,
						senderConfiguration.isTransformationPluginEnabled));
		AEJMSConnectionConfiguration connConfiguration = new AEJMSConnectionConfiguration(node);
		// The connection must be initialised before getSession() is called below, or there is no
		// session to register.
		sender.init(null, connConfiguration);
		
		// The check and the set are not synchronised, so two publishers built at the same time
		// could both register a session; the later call wins.
		if (!sessionInitialized) {
			// set the session into core once
			MJmsSession.setSession(sender.getSession());
			sessionInitialized = true;
		}
	}
	
    /**
     * Constructs an AEJMSPublisher with the given name and node.
     * 
     * @param node
     * @param name
     * @param bRequestOrReply true to create a request/reply sender
     * @throws Exception
     */
	public AEJMSPublisher(XiNode node, String name, boolean bRequestOrReply) throws Exception{
		senderConfiguration = new AEJMSSenderConfiguration(node, false, false);
		// The receiver configuration is always built here, even when a plain sender is chosen, and
		// it is only handed to JMSRequestReply.
		receiverConfiguration = new AEJMSReceiverConfiguration(node, false, Engine.getRepoAgent(), null, false, null);
		
		// Only the request/reply variant supports sendWithReply() and release(), which cast the
		// sender to JMSRequestReply.
		if (bRequestOrReply) {
			sender = new JMSRequestReply(senderConfiguration, receiverConfiguration, AEJMSMessageSerializer.getInstance(senderConfiguration.pluginClassName,
							senderConfiguration.pluginEndpointName,
							senderConfiguration.isTransformationPluginEnabled));
		} else {
			sender = new JMSSender(senderConfiguration, AEJMSMessageSerializer.getInstance(senderConfiguration.pluginClassName,
							senderConfiguration.pluginEndpointName,
							senderConfiguration.isTransformationPluginEnabled));
		}
		
		AEJMSConnectionConfiguration connConfiguration = new AEJMSConnectionConfiguration(node);
		sender.init(null, connConfiguration);
		
		if (!sessionInitialized) {
			// set the session into core once
			MJmsSession.setSession(sender.getSession());
			sessionInitialized = true;
		}
	}
	
    /**
     * Not used by the jms transport; messages are sent through the jms sender.
     * 
     * @param destinationType
     * @param publisherName
     * @return always null
     * @throws Exception
     */
    protected MPublisher createPublisher(String destinationType, 
                                         String publisherName) 
                                         throws Exception {
		// Returning null is fine because this transport never sends through an MPublisher.
		return null;
    }

    /**
     * 
     * @return the delivery mode
     * 
     * This function returns the delivery mode
     * read from the jms specific configuration parameter.
     */
    private int getDeliveryMode()
    {
    	// Any failure while reading the configuration falls back to non-persistent delivery rather
    	// than failing the send.
    	try {
			String inDeliveryMode = XiChild.getString(AEUtils.getConfigNode(aeSession.configParms),
					deliveryModeKey,"NONPERSISTENT");

			// Only the exact, case-sensitive value "PERSISTENT" selects persistent delivery; a
			// missing key, "persistent" or any other text gives NON_PERSISTENT.
			if(!inDeliveryMode.equals("PERSISTENT"))
				return DeliveryMode.NON_PERSISTENT;
			else
				return DeliveryMode.PERSISTENT;

		} catch (Exception e) {
			return DeliveryMode.NON_PERSISTENT;
		}
    }

    public int getTimeToLive() {
    	try {
			// A missing TimeToLive gives 0, and so does a configuration that cannot be read.
			return XiChild.getInt(AEUtils.getConfigNode(aeSession.configParms), TimeToLive, 0);
		} catch (Exception e) {
			return 0;
		}
    }
    
    /**
     * send an XML document by using the JMS publisher
     */
	public void send(XiNode xml,
            final MTrackingInfo tracker,
            final ProcessContext context,
            final ActivityContext actx,
            final String outWire) throws Exception {
		// The cast to XiNode picks the overload that takes metadata, not the one that takes a
		// String destination name.
		send(xml, (XiNode)null, tracker, context, actx, outWire);
	}
    
    /**
     * send an XML document by using the JMS publisher
     */
    public void send(XiNode xml,
    					  String destinationName,
    					  String destinationType,
                         final MTrackingInfo tracker,
                         final ProcessContext context,
                         final ActivityContext actx,
                         final String outWire) 
    throws Exception {

    	// Passes null metadata and keeps the caller's destination overrides.
    	send(xml, (XiNode)null, destinationName, destinationType, tracker, context, actx, outWire);
    }
    
    /**
     * send an XML document by using the JMS publisher
     */
    public void send(XiNode xml,
						 XiNode metaDataXml,
						 final MTrackingInfo tracker,
						 final ProcessContext context,
						 final ActivityContext actx,
						 final String outWire) 
	throws Exception {
    	
    	// check if user set the transaction to override
    	String id = (String) context.getTransactionId("BWTransaction");
    	boolean txTransacted = false;
    	// The transaction-type resource is looked up only when the process runs inside a
    	// "BWTransaction".
    	if (id != null) {
    		TransactionTypeResource txType = (TransactionTypeResource)(context.getHeldResource((String) context
            .getTransactionId("BWTransactionTransactionType")));
    		// Type 4 marks the sender configuration as transacted unless the configuration
    		// overrides the transaction. A flag set here is cleared again after the send, so later
    		// sends outside that transaction are not transacted.
    		if (txType != null && (id != null) && (txType.getTransactionType() == 4)
    				&& !senderConfiguration.isOverrideTx()) {
    			txTransacted = !senderConfiguration.isTransacted();
    			senderConfiguration.setTransacted(true);
    		}
    	}
    	
		// The last argument, 0, is the wait time; a one-way send does not wait for a reply.
		AEJMSSenderRequestMessage message = new AEJMSSenderRequestMessage(senderConfiguration, xml, metaDataXml, tracker, 0);
		try {
			sender.send(context, message, actx, null);
		} finally {
			if (txTransacted)
				senderConfiguration.setTransacted(false);
		}
    }
	
	/**
	 * This function accepts an extra destination name and type
	 * that are passed on with the request message.
	 * @param xml
	 * @param metaDataXml
	 * @param inDestinationName
	 * @param inDestinationType
	 * @param tracker
	 * @param context
	 * @param actx
	 * @param outWire
	 * @throws Exception
	 */
    public void send(XiNode xml,
    					  XiNode metaDataXml,
						 String inDestinationName,
						 String inDestinationType,						 
						 final MTrackingInfo tracker,
						 final ProcessContext context,
						 final ActivityContext actx,
						 final String outWire) 
	throws Exception{
    	
    	// check if user set the transaction to override
    	String id = (String) context.getTransactionId("BWTransaction");
    	boolean txTransacted = false;
    	if (id != null) {
    		TransactionTypeResource txType = (TransactionTypeResource)(context.getHeldResource((String) context
            .getTransactionId("BWTransactionTransactionType")));
    		// This applies the same transacted rule as the send without a destination override.
    		if (txType != null && (id != null) && (txType.getTransactionType() == 4)
    				&& !senderConfiguration.isOverrideTx()) {
    			txTransacted = !senderConfiguration.isTransacted();
    			senderConfiguration.setTransacted(true);
    		}
    	}
    	
		// The destination name and type given here are passed on in the message instead of coming
		// only from the configuration.
		AEJMSSenderRequestMessage message = new AEJMSSenderRequestMessage(senderConfiguration, xml, metaDataXml, inDestinationName, inDestinationType, tracker, 0);
		try {
			sender.send(context, message, actx, null);
		} finally {
			if (txTransacted)
				senderConfiguration.setTransacted(false);
		}
    }
    
    /**
     * send an XML document as a request and wait for the reply.
     */
    public void sendWithReply(XiNode xml,
            					   MEventListener listener,
                               ProcessContext context,
                               int timeToWait,
                               MTrackingInfo tracker,
                               ActivityContext actx)
    		throws Exception
    {
    	// The cast to XiNode picks the metadata overload; the listener is not used by the JMS
    	// path.
    	sendWithReply(xml, (XiNode)null, listener, context, timeToWait, tracker, actx);
    }
	
    /**
     * send an XML document as a request and wait for the reply.
     */
    public void sendWithReply(XiNode xml,
                              String overrideSUO,
					   MEventListener listener,
                      ProcessContext context,
                      int timeToWait,
                      MTrackingInfo tracker,
                      ActivityContext actx)
    		throws Exception
    {
    	sendWithReply(xml, (XiNode)null, overrideSUO, listener, context, timeToWait, tracker, actx);
    }
    
    /**
     * send an XML document as a request and wait for the reply.
     */
    public void sendWithReply(XiNode xml,
            					   String overrideSUO,
            					   String overridePV,
			                       MEventListener listener,
			                       ProcessContext context,
			                       int timeToWait,
			                       MTrackingInfo tracker,
			                       ActivityContext actx)
    		throws Exception
    {
    	sendWithReply(xml, (XiNode)null, overrideSUO, overridePV, listener, context, timeToWait, tracker, actx);
    }
    
    /**
     * send an XML document as a request and wait for the reply.
     */
    public void sendWithReply(XiNode xml,
					  				XiNode metaDataXml,
					   MEventListener listener,
                      ProcessContext context,
                      int timeToWait,
                      MTrackingInfo tracker,
                      ActivityContext actx)
    		throws Exception
    {
		// timeToWait is carried in the message. The cast throws ClassCastException unless this
		// publisher was built as request/reply.
		AEJMSSenderRequestMessage requestMessage = new AEJMSSenderRequestMessage(senderConfiguration, xml, metaDataXml, tracker, timeToWait);
		((JMSRequestReply)sender).sendRequest(context, requestMessage, actx, new AEJMSSenderResponseMessageFactory(null));
    }
    
    /**
     * send an XML document as a request and wait for the reply.
     */
    public void sendWithReply(XiNode xml,
					  				XiNode metaDataXml,
            						String overrideSUO,
					   MEventListener listener,
                      ProcessContext context,
                      int timeToWait,
                      MTrackingInfo tracker,
                      ActivityContext actx)
    		throws Exception
    {
		// overrideSUO is passed in the destination-name position, with no destination type.
		AEJMSSenderRequestMessage requestMessage = new AEJMSSenderRequestMessage(senderConfiguration, xml, metaDataXml, overrideSUO, null, tracker, timeToWait);
		((JMSRequestReply)sender).sendRequest(context, requestMessage, actx, new AEJMSSenderResponseMessageFactory(null));
    }
    
    /**
     * send an XML document as a request and wait for the reply.
     */
    public void sendWithReply(XiNode xml,
					  				XiNode metaDataXml,
            						String overrideSUO,
            						String overridePV,
					   MEventListener listener,
                      ProcessContext context,
                      int timeToWait,
                      MTrackingInfo tracker,
                      ActivityContext actx)
    		throws Exception
    {
		// overrideSUO and overridePV fill the destination name and type positions of the message.
		AEJMSSenderRequestMessage requestMessage = new AEJMSSenderRequestMessage(senderConfiguration, xml, metaDataXml, overrideSUO, overridePV, tracker, timeToWait);
		((JMSRequestReply)sender).sendRequest(context, requestMessage, actx, new AEJMSSenderResponseMessageFactory(null));
    }
    
    @Override
	public void release(ProcessContext context) {
		// On a publisher built without request/reply, the cast fails here; the exception is caught
		// and only printed.
		try {
			((JMSRequestReply)sender).release(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	public void destroy() {
		// Cleared first so that the next publisher built registers its own session, even if
		// destroying the sender fails.
		sessionInitialized = false;
		try {
			sender.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
