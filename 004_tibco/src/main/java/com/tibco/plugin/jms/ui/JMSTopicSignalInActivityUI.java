/*
 * Topic form of the queue signal-in activity UI: initResourceType runs the queue setup, then sets
 * topic mode and its own resource type. Each constructor installs a JMSTopicEventSource in place
 * of whatever the superclass set. It adds durable, subscriptionName, noLocal and
 * topicSIacknowledgeMode properties and builds checkbox and text fields for the first three.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.plugin.jms.JMSQueueEventSource;
import com.tibco.plugin.jms.JMSTopicEventSource;

import java.util.ArrayList;

public class JMSTopicSignalInActivityUI 	extends JMSQueueSignalInActivityUI {
	
	@Override
	void initResourceType() {
		super.initResourceType();
		// Assigned after super.initResourceType, so topic mode replaces the value set by the queue
		// setup.
		queue = false;
		((JMSBaseEventSourceUI) this).RESOURCE_TYPE = "ae.activities.JMSTopicSignalInActivity";
	}
	public JMSTopicSignalInActivityUI() {
		// super() runs implicitly first, and its event source is then replaced with a topic one.
		setEventSource(new JMSTopicEventSource());
	}
	public JMSTopicSignalInActivityUI(boolean queue) {
		super(queue);
		// The flag is passed up to the queue constructor, and the event source is then replaced
		// with a topic one.
		setEventSource(new JMSTopicEventSource());
	}
	@Override
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
		properties.add("SessionAttributes/durable");
		properties.add("SessionAttributes/subscriptionName");
		properties.add("SessionAttributes/noLocal");
		// The acknowledge-mode property is listed here as well as the three subscription paths
		// used by the form below.
		properties.add("SessionAttributes/topicSIacknowledgeMode");		
	}
	
	/**
	 * Builds the subscription section of this activity 
     * @param childForm is the form builder for this activity
     * @param doc hosting this activity 
     */
	public void buildSpecialConfigurationForm(ConfigForm childForm, DesignerDocument doc) {
		// durable subscriber
		CheckBoxFormField d = new CheckBoxFormField(
				"SessionAttributes/durable",				
				AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties.SessionAttributes/durable"));
		// Durable and noLocal can take global variables; subscriptionName is a plain text field.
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
