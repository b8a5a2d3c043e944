package com.tibco.plugin.ae.transport;

import com.tibco.plugin.ae.transport.jms.AEJMSPublisher;
import com.tibco.plugin.ae.transport.jms.AEJMSSession;
import com.tibco.plugin.ae.transport.jms.AEJMSSubscriber;
import com.tibco.plugin.ae.transport.rv.AERVPublisher;
import com.tibco.plugin.ae.transport.rv.AERVSession;
import com.tibco.plugin.ae.transport.rv.AERVSubscriber;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/** Makes the session, publisher or subscriber of the transport an activity's settings name (JMS, else Rendezvous). */
public class AETransportFactory {

	private static boolean isJms(XiNode config) {
		String type = XiChild.getString(config, AESession.TransportType);
		// A null or non-"jms" type falls to Rendezvous, so a session whose getTransportType is 4
		// (none) is still built as Rendezvous.
		return type != null && type.startsWith("jms");
	}

	public static AESession createAESession(XiNode config) throws Exception {
		return isJms(config) ? new AEJMSSession(config) : new AERVSession(config);
	}

	public static AEPublisher createAEPublisher(XiNode config, String name) throws Exception {
		return isJms(config) ? new AEJMSPublisher(config, name) : new AERVPublisher(config, name);
	}

	/** A publisher that sends requests and waits for their replies (JMS needs its request-reply sender). */
	public static AEPublisher createAEPublisher(XiNode config, String name, boolean requestReply) throws Exception {
		// requestReply only changes the JMS publisher. For Rendezvous this is
		// createAEPublisher(config, name).
		return isJms(config) ? new AEJMSPublisher(config, name, requestReply) : new AERVPublisher(config, name);
	}

	public static AESubscriber createAESubscriber(XiNode config, String name) throws Exception {
		return isJms(config) ? new AEJMSSubscriber(config, name) : new AERVSubscriber(config, name);
	}
}
