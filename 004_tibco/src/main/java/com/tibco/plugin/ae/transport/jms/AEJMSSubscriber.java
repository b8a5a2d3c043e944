package com.tibco.plugin.ae.transport.jms;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.ae.AESubscriberActivity;
import com.tibco.plugin.ae.exception.AEPluginException;
import com.tibco.plugin.ae.exception.TransportException;
import com.tibco.plugin.ae.transport.AEBaseSubscriber;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSConnectionConfiguration;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSEventContextFactory;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSReceiverConfiguration;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSReceiverSchema;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.impl.Processor4EventSourceContext;
import com.tibco.sdk.jms.MJmsSession;
import com.tibco.xml.datamodel.XiNode;

/**
 * This is the transport class for the jms activity
 * 
 *
 */
public class AEJMSSubscriber extends AEBaseSubscriber{
	
	/**
	 * Built once in the constructor by configureReceiver(); init() must run before activate().
	 */
	AEJMSReceiverConfiguration receiverConfiguration;
	JMSReceiver receiver;
	XiNode node = null;

	/**
	 * Separate from the publisher's flag, so a subscriber may register its session with
	 * MJmsSession even after a publisher already did.
	 */
	private static boolean sessionInitialized = false;
	
    /**
     * Constructs an AEJMSSubscriber with the given configuration node and name.
     * 
     * @param node the subscriber configuration
     * @param name the subscriber name
     */
	public AEJMSSubscriber(XiNode node, String name) throws Exception{
		// The superclass constructor must run first because configureReceiver() reads
		// isMultiSchema and subscriberName.
		super(node, name);
		this.node = node;
		configureReceiver();
	}
	
	private void configureReceiver() throws Exception {
    	AEJMSConnectionConfiguration connConfiguration = new AEJMSConnectionConfiguration(node);
		// true selects the subscriber-side receiver configuration; the connection configuration
		// comes from the same node.
		receiverConfiguration = new AEJMSReceiverConfiguration(node, true, Engine.getRepoAgent(), connConfiguration, isMultiSchema, subscriberName);
		AEJMSReceiverSchema schema = new AEJMSReceiverSchema(receiverConfiguration, Engine.getRepoAgent(), null, null, AESubscriberActivity.getOutputClass(node), AESubscriberActivity.getUserPropClass(node, Engine.getRepoAgent()));
		receiver = new JMSReceiver(new AEJMSEventContextFactory());
		receiver.setConfigParms(schema, Engine.getRepoAgent(), Engine.getEngineContext());
	}
	
    /**
     * Initialize this subscriber.
     * 
     * @throws AEPluginException if an error occurs
     */
    public void	init(EventSourceContext ctx) throws AEPluginException {
    	try {
			receiver.init(new Processor4EventSourceContext(ctx));
			
			if (!sessionInitialized) {
				// set the session into core once
				MJmsSession.setSession(receiver.getSessionControllers()[0].getSession());
				sessionInitialized = true;
			}
		} catch (Exception e) {
			// Any failure, including from the session registration, is rethrown as a
			// TransportException with the original as its cause.
			throw new TransportException(e.getMessage(), e);
		}
    }

    /**
     * Activate subscriber.
     * 
     * @throws AEException if an error occurs
     */
    public void	activate() throws AEException {
    	try {
			receiver.activate();
		} catch (Exception e) {
			e.printStackTrace();
			// The cause is not kept, so it only appears in the printed stack trace.
			throw new AEException(e.getMessage());
		}
    }

    /**
     * Deactivate subscriber.
     * 
     * @throws AEException if an error occurs
     */
    public void	deactivate() throws AEException {
    	receiver.deactivate();
    }
	
    /**
     * Destroy this subscriber.
     * 
     * @see com.tibco.plugin.ae.transport.AEBaseSubscriber#destroy()
     */
	public void destroy() {
		// Cleared before the receiver is destroyed, so a later subscriber's init() registers its
		// own session.
		sessionInitialized = false;
		receiver.destroy();
    }
}
