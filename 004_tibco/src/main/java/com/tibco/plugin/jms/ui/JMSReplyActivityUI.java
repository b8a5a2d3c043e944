/*
 * Designer-side model of the JMS reply activity: it builds the Configuration form with a required
 * event-source choice list and a reply message type, and adds an Advanced tab for delivery mode,
 * expiration, priority, JMSType and an application-properties reference. The event-source choices
 * are reloaded from every "jms" event source each time the form is built, a reference changes or
 * the resource is inspected. Hidden references, field changes, inspect and close handling go to
 * JMSCommonUI. initModel fills default values into the configuration XML after the base model is
 * set up.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.BroadCastUser;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.jms.service.JMSBaseActivityConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class JMSReplyActivityUI 	extends BWActivityResource
 									implements JMSDataConstants, BroadCastUser, FieldChangeListener  {
	
	/**
	 * Static, so one value is shared by every instance of this class rather than held per
	 * activity.
	 */
	public static boolean queue = true;
	private final static String RESOURCE_TYPE = "ae.activities.JMSReplyActivity";
	private static Hashtable caseTable = new Hashtable();

	public boolean wantsOutputView() {
		return false;
	}
	public int getBroadcastType() {
		return 0;
	}
	public String getSubject() {
		// Reads the value stored under the application-properties key, the same key the Advanced
		// tab's reference field writes; it is null when nothing has been picked.
		return (String)getValue(JMS_APPLICATION_PROPERTIES.getLocalName());
	}
	public String[] getSchemas() {
        // No schemas are published, so callers always get an empty array, never null.
        return new String[]{};
	}
	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}
	@Override
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
		// These four header paths match the fields built in buildAdvancedForm, so the values
		// entered there are part of this resource's property list.
		properties.add(JMS_CONFIG_HEADERS + "/" + "JMSDeliveryMode");
		properties.add(JMS_CONFIG_HEADERS + "/" + "JMSExpiration");
		properties.add(JMS_CONFIG_HEADERS + "/" + "JMSPriority");
		properties.add(JMS_CONFIG_HEADERS + "/" + "JMSType");
	}
	public List getHiddenReferences() {
		List result = JMSCommonUI.getHiddenReferences(this, super.getHiddenReferences());
		// EventSource is added to the list from JMSCommonUI as a partner reference, which keeps
		// the chosen event source tied to this activity.
		partnerHiddenReference(result, JMS_CONFIG_HEADERS + "/" + "EventSource");
		return result;
	}
	public boolean referenceChanged(String attrName, String value) {
		// Choices are reloaded before the change is handled, so a newly added or renamed event
		// source shows up. When the Configuration form has not been built, getFormField can return
		// null, which fillEventSourceChoices ignores.
		fillEventSourceChoices((ChoiceFormField)PaletteHelper.getFormField("Configuration", JMS_CONFIG_HEADERS + "/" + "EventSource", this));
		boolean success = false;

		// Any exception from the partner handling counts as "not handled" and falls through to the
		// base class.
		try {
			success = partnerReferenceChanged(attrName, value,
					JMS_CONFIG_HEADERS + "/" + "EventSource");
		} catch (Exception e) {
		}

		if (success)
			return true;
		return super.referenceChanged(attrName, value);
	}

	public BWActivityResource getAssociatedResponse() {
		return null;
	}

	@Override
	public void buildConfigurationForm(ConfigForm parentForm, DesignerDocument doc)
	{
		// The base fields come first; the event source and message type fields are then added
		// below them in this order.
		super.buildConfigurationForm(parentForm, doc);
		// Build the mandatory Event Source field
		ChoiceFormField eventSource = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", JMS_CONFIG_HEADERS + "/" + "EventSource", false);
		eventSource.setRequired(true);
	    parentForm.addField(eventSource);
	    // Fill in the choices for the event source field
	    fillEventSourceChoices(eventSource);
		// Build the reply message type field
		parentForm.addField(PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", "PermittedMessageType", false));
	}
   
	public void buildAdvancedForm(ConfigForm f, DesignerDocument doc) {
		// JMS Delivery Mode
		ChoiceFormField delivery = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", JMS_CONFIG_HEADERS + "/" + "JMSDeliveryMode", false);		
		// Global-variable mode is switched on for delivery mode, expiration and priority, but not
		// for the JMSType text field.
		delivery.setWantsGVarMode(true);
		f.addField(delivery);

		// JMS Expiration
		NumberFormField exp = new NumberFormField(
				JMS_CONFIG_HEADERS + "/" + "JMSExpiration",
				AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties" + "." + JMS_CONFIG_HEADERS + "/" + "JMSExpiration"),
				0L,
				Long.MAX_VALUE, 10); 	
		// The field accepts any value from 0 up to Long.MAX_VALUE.
		exp.setWantsGVarMode(true);		
		f.addField(exp);
		
		// JMS Priority
		ChoiceFormField priority = PaletteHelper.buildChoiceFieldFor("ae.activities.JMSDisplayProperties", JMS_CONFIG_HEADERS + "/" + "JMSPriority", false);
		priority.setWantsGVarMode(true);
		f.addField(priority);

		// JMS Message Type
		TextFormField msgtype = new TextFormField(
			JMS_CONFIG_HEADERS + "/" + "JMSType",
			AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties" + "." + JMS_CONFIG_HEADERS + "/" + "JMSType"));
		f.addField(msgtype);

		// JMS Application Properties reference
		ReferenceURIFormField appProps = new ReferenceURIFormField(
				JMS_APPLICATION_PROPERTIES.getLocalName(),
				AEResourceUtils.getDisplayNameForProperty("ae.activities.JMSDisplayProperties" + "." + JMS_CONFIG_HEADERS + "/" + "ApplicationProperties"));
		// The filter and setPickOnly limit the reference to existing ae.shared.JMSAppPropResource
		// resources chosen from the tree.
		appProps.addFilter(new ResourceTypeTreeFilter("ae.shared.JMSAppPropResource"));
		appProps.setPickOnly(true);
    	f.addField(appProps);
    }
	@Override
	public void initModel() throws Exception {
		// super.initModel must run first, because the defaults are written into the configuration
		// XML of the activity model it prepares.
		super.initModel();
		// Set values for all properties, if they aren't already set
		JMSBaseActivityConfiguration.setDefaults(getActivityModel().getConfigurationXML());	    
	}
	@Override
	public NamedView[] createConfigViews(DesignerDocument doc) {
		// The base views are copied unchanged, and Advanced is added as the last view.
		NamedView[] views = super.createConfigViews(doc);
		ArrayList<NamedView> list = new ArrayList<NamedView>();
		for (int i = 0; i < views.length; i++)
			list.add(views[i]);
		// Advanced properties
        list.add(PaletteHelper.buildForm(doc, this, "Advanced"));	
		return list.toArray(new NamedView[list.size()]);
	}
	@Override
	public void afterInspect(DesignerDocument doc) {
		// Common handling runs first, then the choices are refreshed, and only then does the base
		// class finish the inspect.
		JMSCommonUI.afterInspect(this);
		fillEventSourceChoices((ChoiceFormField)PaletteHelper.getFormField("Configuration", JMS_CONFIG_HEADERS + "/" + "EventSource", this));
		super.afterInspect(doc);
	}

	@Override
	public void afterClose(final DesignerDocument doc) {
		JMSCommonUI.afterClose(this);
		super.afterClose(doc);
	}

	public void fieldChanged(FieldChangeEvent e) {
		JMSCommonUI.fieldChanged(this, e);
	}
   // Fill in the choices for the "Event Source" field 
    private void fillEventSourceChoices(ChoiceFormField eventSource) {
    	// The field is null when no Configuration form exists yet, and then there is nothing to
    	// fill.
    	if (eventSource == null)
    		return;
	    // With no "jms" event sources the array is empty, and the field gets zero choices.
	    String[] sourceNames = BWUtilities.getAllEventSources(this,"jms");
   	    Object[] choices = new Object[sourceNames.length];
	    for (int i = 0; i < sourceNames.length; i++)
	    	choices[i] = sourceNames[i];
  	    // The choices and values for the event source field are same.
	    eventSource.setChoicesAndValues(choices, choices);
    }

	public String getInputSchemaEditorPropertyName() {
		// The same property name is cleared in buttonPressed when JMSCommonUI hides the editor
		// view.
		return "InDataxsdString";
	}
	@Override
	public void buttonPressed(ConfigForm form, String btnText) {
		// A stored input schema string is cleared only when the editor view is hidden. A
		// ContentException is ignored, so the base button handling still runs.
		if (JMSCommonUI.hideEditorView(this) && getValue("InDataxsdString") != null) {				
			try {
				setValue("InDataxsdString",null);
			} catch (ContentException e) {
			}
		}
		super.buttonPressed(form, btnText);
	}
}
