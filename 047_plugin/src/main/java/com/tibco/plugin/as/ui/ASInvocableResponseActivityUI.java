/*
 * Response activity tied to a receiver chosen from the process's event sources of kind
 * ActiveSpacesInvoke. The Receiver choice list is filled when the form is built and filled again
 * in afterInspect, so sources added in the meantime appear. The chosen receiver is reported as a
 * hidden reference and repointed when references are renamed.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.LinkedList;
import java.util.List;

public class ASInvocableResponseActivityUI extends BWActivityResource
{
    public static final String AS_INVOCABLE_RESPONSE_ACTIVITY_TYPE = "ae.activities.ASInvocableResponseActivity";
	public static final String RECEIVER = "Receiver";
	public static final ExpandedName RECEIVER_EN = ExpandedName.makeName(RECEIVER);

	@Override
	public String getResourceType() 
	{	
		return AS_INVOCABLE_RESPONSE_ACTIVITY_TYPE;
	}	
	
	/**
	 * Returning false suppresses the output view for this activity.
	 */
	public boolean wantsOutputView()
	{
		return false;
	}
	
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc)
	{
		super.buildConfigurationForm(form, doc);
		final ChoiceFormField allEventSourcesField = createEventSourcesField();
		form.addField(allEventSourcesField);
	}

	private ChoiceFormField createEventSourcesField() {
		// Built from the Receiver property and marked required, so the activity needs a receiver
		// selected.
		final ChoiceFormField allEventSourcesField = PaletteHelper.buildChoiceFieldFor(this, RECEIVER, false);
		allEventSourcesField.setRequired(true);
		setEventSourceChoices(allEventSourcesField);
		return allEventSourcesField;
	}

	@Override
	public void afterInspect(DesignerDocument doc)
	{
		super.afterInspect(doc);
		final ChoiceFormField allEventSourcesField = (ChoiceFormField)PaletteHelper.getFormField("Configuration", RECEIVER, this);
		setEventSourceChoices(allEventSourcesField);
	}

	private void setEventSourceChoices(ChoiceFormField allEventSourcesField)
	{
		// Copies the String[] into an Object[] for setChoicesAndValues; each source serves as both
		// label and stored value, and no sources yield an empty list.
		final String[] allSources = BWUtilities.getAllEventSources(this, "ActiveSpacesInvoke");
		final Object[] choices = new Object[allSources.length];
		for (int i=0; i<allSources.length; i++) {
			choices[i] = allSources[i];
		}
		allEventSourcesField.setChoicesAndValues(choices, choices);
	}	

	@Override
	public List getHiddenReferences() {
        // Starts from a new list instead of the inherited references, so only the receiver link is
        // reported.
        List retVal = new LinkedList();
        partnerHiddenReference(retVal, RECEIVER);
        return retVal;
    }
    
    @Override    
    public boolean referenceChanged(String from, String to) {
    	// repoints the receiver reference, otherwise defers to the superclass
    	boolean handled = false;
		// Any exception from partnerReferenceChanged is swallowed and counted as not handled, so
		// the superclass gets the rename instead.
		try {
			handled = partnerReferenceChanged(from, to, RECEIVER);
		} catch (Exception e) { }
		if (handled)
			return true;		
		return super.referenceChanged(from, to);
	}

}
