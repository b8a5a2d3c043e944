/*
 * Topic form of the queue request-reply activity UI: setRequestReplyDefaults clears the inherited
 * queue flag and sets the topic request-reply resource type.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;

public class JMSTopicRequestReplyActivityUI 	extends JMSQueueRequestReplyActivityUI
 													implements JMSDataConstants{

	@Override
	void setRequestReplyDefaults() {
		super.queue = false;
		RESOURCE_TYPE = "ae.activities.JMSTopicRequestReplyActivity";
	}
	public JMSTopicRequestReplyActivityUI() {
		super();		
	}
	public JMSTopicRequestReplyActivityUI(boolean queue) {
		super(queue);
	}
}
