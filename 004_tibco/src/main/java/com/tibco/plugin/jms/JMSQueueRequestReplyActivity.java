/*
 * Request-reply activity bound to a JMS queue. The base class drives the exchange and calls back
 * here for a JMSRequestReply. That object is built from a sender configuration and a receiver
 * configuration, both created from the same XML config with the queue flag from isQueue. The
 * static block registers the message and property bundles used for error text when the class
 * loads.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.jms.service.JMSReceiverConfiguration;
import com.tibco.plugin.jms.service.JMSSenderConfiguration;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSRequestReply;
import com.tibco.xml.datamodel.XiNode;

public class JMSQueueRequestReplyActivity extends
		JMSAbstractReqRepActivity {

	static {
        ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
                "com.tibco.plugin.share.jms.impl.MessageCode",
                "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSQueueRequestReplyActivity", "com.tibco.plugin.jms.Resources" );
	}

	protected boolean isQueue(){
		return true;
	}
	
	public JMSQueueRequestReplyActivity() {
		super();
		resourceType = "ae.activities.JMSQueueRequestReplyActivity";
	}
	
	protected JMSRequestReply createRequestReply(
			SenderConfiguration senderConfiguration,
			ReceiverConfiguration receiverConfiguration) 
	{
		// A fresh JMSRequestReply is returned each time it is asked for; it holds the two
		// configurations passed in.
		return new JMSRequestReply(senderConfiguration,
				receiverConfiguration);
	}
	
	protected JMSSenderConfiguration createSenderConfiguration(XiNode config,
			RepoAgent store) {
		// The last flag is true here, unlike the plain queue send activity, which passes false for
		// both trailing flags.
		return new JMSSenderConfiguration(config, isQueue(), store, false, true);
	}

	protected JMSReceiverConfiguration createReceiverConfiguration(
			XiNode config, RepoAgent store) {
		return new JMSReceiverConfiguration(config, isQueue(), store);
	}
}
