package com.tibco.plugin.jms.ui;

public class JMSQueueGetMessageActivityUI extends JMSBaseGetMessageActivityUI {

	@Override
	void initResourceType() {
		// Marks the queue variant; unlike the event source, this activity does not start a
		// process.
		queue = true;
		/** Type string of JMS Queue Get Message Activity UI activity */
		RESOURCE_TYPE = "ae.activities.JMSQueueGetMessageActivity";
	}

	public JMSQueueGetMessageActivityUI() {
		super();
	}

	public JMSQueueGetMessageActivityUI(boolean noSupplyDefaults) {
		super(noSupplyDefaults);
	}
}
