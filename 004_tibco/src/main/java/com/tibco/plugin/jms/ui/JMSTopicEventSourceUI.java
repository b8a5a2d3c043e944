/*
 * Topic form of the JMS queue event source UI: it reuses the queue setup, then switches the mode
 * to topic and sets its own resource type. It adds three durable-subscription properties, durable,
 * subscriptionName and noLocal, and builds matching fields for them in the special configuration
 * form.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.BWActivityResource;

import java.util.ArrayList;

public class JMSTopicEventSourceUI 	extends JMSQueueEventSourceUI {

	@Override
	void initResourceType() {
		// The queue setup runs first, so the two assignments below override what it sets.
		super.initResourceType();
		queue = false;
		((JMSBaseEventSourceUI) this).RESOURCE_TYPE = "ae.activities.JMSTopicEventSource";
	}
	public JMSTopicEventSourceUI() {
		super();		
	}
	public JMSTopicEventSourceUI(boolean queue) {
		super(queue);
	}
	public BWActivityResource getAssociatedResponse() {
		return null;
	}

	@Override
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
		// These three paths are the same keys as the fields built in
		// buildSpecialConfigurationForm.
		properties.add("SessionAttributes/durable");
		properties.add("SessionAttributes/subscriptionName");
		properties.add("SessionAttributes/noLocal");
	}

	public void buildSpecialConfigurationForm(ConfigForm childForm, DesignerDocument doc) {
		// durable subscriber
		CheckBoxFormField d = new CheckBoxFormField(
				"SessionAttributes/durable",				
				AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/durable"));
		// Both checkboxes can take a global variable; the subscription-name text field is added
		// without that mode.
		d.setWantsGVarMode(true);
		childForm.addField(d);

		// durable subscriber name
		TextFormField dn = new TextFormField("SessionAttributes/subscriptionName",
		AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/subscriptionName"));
		childForm.addField(dn);
		
		// noLocal
		CheckBoxFormField nl = new CheckBoxFormField(
				"SessionAttributes/noLocal",				
				AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/noLocal"));
		nl.setWantsGVarMode(true);
		childForm.addField(nl);
	}
}
