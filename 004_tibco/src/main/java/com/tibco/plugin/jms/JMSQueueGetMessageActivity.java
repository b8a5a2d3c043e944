/*
 * Queue variant of the get-message activity. The constructor marks the base as queue-based and
 * sets the resource type. The static block registers the message and property bundles that config
 * errors use once the class loads.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;

public class JMSQueueGetMessageActivity extends
		JMSAbstractGetMessageActivity {
	static {
		ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
				"com.tibco.plugin.share.jms.impl.MessageCode",
				"/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSQueueGetMessageActivity", "com.tibco.plugin.jms.Resources" );
	}
	
	public JMSQueueGetMessageActivity() {
		super.setQueue(true);
		resourceType = "ae.activities.JMSQueueGetMessageActivity";
	}
	public String getConfirmGroup() {
		return "jms-queue";
	}
}
