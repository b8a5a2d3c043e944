/*
 * Topic form of the queue send activity UI: it overrides setSendDefaults to clear the inherited
 * queue flag and use the topic publish resource type.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;

public class JMSTopicPublishActivityUI 	extends JMSQueueSendActivityUI implements JMSDataConstants {

	@Override
	void setSendDefaults() {
		super.queue = false;
		RESOURCE_TYPE = "ae.activities.JMSTopicPublishActivity";
	}
	public JMSTopicPublishActivityUI() {
		super();		
	}
	public JMSTopicPublishActivityUI(boolean queue) {
		super(queue);
	}
}
