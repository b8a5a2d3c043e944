package com.tibco.plugin.jms.ui;

public class JMSQueueEventSourceUI extends JMSBaseEventSourceUI {

	@Override
	void initResourceType() {
		// Marks this as a queue activity that starts a process; the base class reads these
		// settings.
		queue = true;
		processStarter = true;
		/** Type string of JMS Queue Event Source UI activity */
		RESOURCE_TYPE = "ae.activities.JMSQueueEventSource";
	}

	public JMSQueueEventSourceUI() {
		super();
	}

	public JMSQueueEventSourceUI(boolean noSupplyDefaults) {
		super(noSupplyDefaults);
	}
}
