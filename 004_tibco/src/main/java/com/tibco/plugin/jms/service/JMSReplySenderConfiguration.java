/*
 * Adds the reply event source setting to the sender configuration. The superclass constructor
 * reads the headers and session settings first. The event source name is then read from the same
 * headers node, and a missing value becomes a config error.
 */
package com.tibco.plugin.jms.service;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.jms.ReplySenderConfiguration;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class JMSReplySenderConfiguration extends JMSSenderConfiguration implements ReplySenderConfiguration {
	private void readEventSourceName() {
		XiNode config = XiChild.getChild(this.configParms, JMS_CONFIG_HEADERS);

		eventSourceName = XiChild.getString(config, JMS_REPLY_EVENT_SOURCE_EN);

		// Null or empty counts as missing; the error names the field by a display string looked up
		// under a resource key built from the headers element's local name.
		if((this.eventSourceName == null) || (this.eventSourceName.length() == 0)) {
			ConfigError ce = ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
					ResourceManager.manager.getString("ae.activities.JMSDisplayProperties."
							+ JMS_CONFIG_HEADERS.getLocalName() + "/" + "EventSource" + ".property.display.name"));
			configErrors.add(ce);
		}
	}

	protected String eventSourceName;

	public String getEventSourceName() {
		return this.eventSourceName;
	}

	public JMSReplySenderConfiguration(XiNode configParms, boolean queue,
			RepoAgent repoAgent, boolean replyActivity) {
		// Reply senders never request replies, so requestReply is passed as false.
		super(configParms, queue, repoAgent, replyActivity, false);
		readEventSourceName();
	}
}
