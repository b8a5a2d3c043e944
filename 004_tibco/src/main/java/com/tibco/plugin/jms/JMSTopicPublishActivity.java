/*
 * Publish activity for a JMS topic. It gives the transmit base a plain JMSSender using the shared
 * serializer instance and a JMSSenderConfiguration built with the topic flag; the base calls both
 * factories during setConfigParms. The constructor sets the resource type, and the static block
 * registers the message and property bundles used for config-error text.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.jms.service.JMSSenderConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.xml.datamodel.XiNode;

public class JMSTopicPublishActivity extends JMSAbstractTransmitActivity {

	
	static {
        ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
                "com.tibco.plugin.share.jms.impl.MessageCode",
                "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSTopicPublishActivity", "com.tibco.plugin.jms.Resources" );
	}
	
	protected boolean isQueue(){
		return false;
	}
	/**
	 * @see com.tibco.plugin.jms.JMSAbstractTransmitActivity#createSender()
	 */
	protected JMSSender createSender() {
		return new JMSSender(JMSMessageSerializer.getInstance());
	}
	/**
	 * @see com.tibco.plugin.jms.JMSAbstractTransmitActivity#createSenderConfiguration(com.tibco.xml.datamodel.XiNode, com.tibco.bw.store.RepoAgent)
	 */
	protected SenderConfiguration createSenderConfiguration(XiNode config, RepoAgent store) {
		// isQueue() is false, so the configuration targets a topic. Both trailing flags are false,
		// matching the queue send activity, so only the queue flag differs between the two.
		return new JMSSenderConfiguration(config, isQueue(), store,false, false);
	}
	
	public JMSTopicPublishActivity(){
		super();
		resourceType = "ae.activities.JMSTopicPublishActivity";
	}
}
