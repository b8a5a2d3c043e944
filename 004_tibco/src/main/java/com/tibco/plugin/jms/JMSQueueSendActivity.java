/*
 * Send activity for a JMS queue. It plugs a plain JMSSender, using the shared serializer instance,
 * and a JMSSenderConfiguration into the transmit base, which calls these factories during
 * setConfigParms. The constructor sets the resource type, and the static block registers the
 * bundles that config-error messages use.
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

public class JMSQueueSendActivity extends JMSAbstractTransmitActivity {

	static {
        ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
                "com.tibco.plugin.share.jms.impl.MessageCode",
                "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSQueueSendActivity", "com.tibco.plugin.jms.Resources" );
    }
	protected boolean isQueue(){
		return true;
	}
	
	protected JMSSender createSender(){
		return new JMSSender(JMSMessageSerializer.getInstance());
	}
	
	protected SenderConfiguration createSenderConfiguration(XiNode config, RepoAgent store) {
		// isQueue() is true, so the configuration is built for a queue. Both trailing flags are
		// false, the same as in the topic publish activity.
		return new JMSSenderConfiguration(config, isQueue(), store,false, false);
	}
	
	public JMSQueueSendActivity() {
		super();
		resourceType = "ae.activities.JMSQueueSendActivity";
	}
}
