/*
 * Request-reply activity bound to a JMS topic. The base class runs the exchange and calls back
 * here for a JMSRequestReply and for the sender and receiver configurations, each built from the
 * same XML with isQueue false. The static block registers the message and property bundles for
 * error text when the class loads.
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

public class JMSTopicRequestReplyActivity extends
		JMSAbstractReqRepActivity {

	static {
        ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
                "com.tibco.plugin.share.jms.impl.MessageCode",
                "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSTopicRequestReplyActivity", "com.tibco.plugin.jms.Resources" );
	}

	public JMSTopicRequestReplyActivity() {
		super();
		resourceType = "ae.activities.JMSTopicRequestReplyActivity";
	}

	protected boolean isQueue(){
		return false;
	}
	
	protected JMSRequestReply createRequestReply(
			SenderConfiguration senderConfiguration,
			ReceiverConfiguration receiverConfiguration) {
		
		// Built the same way as in the queue request-reply activity; only the configurations
		// passed in carry the topic setting.
		return new JMSRequestReply(senderConfiguration,
				receiverConfiguration);
	}
	
	protected JMSSenderConfiguration createSenderConfiguration(XiNode config,
			RepoAgent store) {
		// The last flag is true, as in the queue request-reply activity; it is false in the plain
		// send and publish activities.
		return new JMSSenderConfiguration(config, isQueue(), store, false, true);
	}

	protected JMSReceiverConfiguration createReceiverConfiguration(
			XiNode config, RepoAgent store) {
		return new JMSReceiverConfiguration(config, isQueue(), store);
	}
}
