/*
 * Queue variant of the JMS event source: it reports the confirm group "jms-queue" and returns true
 * from isQueue. Its static block registers the JMS plugin and common message bundles, plus this
 * source's property bundle, for config-error text when the class loads.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;

public class JMSQueueEventSource extends JMSAbstractEventSource {
	static {
        ConfigErrorsHelperBW.addResourceBundle("JMSPLUGIN",
                "com.tibco.plugin.share.jms.impl.MessageCode",
                "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml");
        ConfigErrorsHelperBW.addResourceBundle("COMMON",
                CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JMSQueueEventSource", "com.tibco.plugin.jms.Resources" );
     }

	public String getConfirmGroup() {
		return "jms-queue";
	}

	protected boolean isQueue() {
		return true;
	}
}
