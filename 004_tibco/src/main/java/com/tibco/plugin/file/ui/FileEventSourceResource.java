/*
 * Configures a file-polling event source in the designer, usable as a process starter, along with
 * its settings pages. initModel stores defaults, and buildConfigurationForm and buildAdvancedForm
 * lay out the fields. afterInspect hooks this object to the excludeContent and encoding fields,
 * and afterClose unhooks it. On a change, fieldChanged shows or hides the encoding choice and the
 * encodingUsed choice; encodingUsed is visible only when content is included and the encoding is
 * not binary. The subclass FileSignalInUI reuses all of this but gets no Advanced page.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.FileFormField;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.plugin.file.FileConstants;
import com.tibco.plugin.file.FileEncodings;

import java.util.ArrayList;

public class FileEventSourceResource extends BasicEventSourceResource implements FieldChangeListener, FileConstants {

	public static final String TYPE = "ae.activities.FileEventSourceResource";

	@Override
	public String getResourceType() {
		return TYPE;
	}

	public boolean canBeProcessStarter() {
		return true;
	}

	public boolean canBeSignalIn() {
		return false;
	}

	@Override
	public void initModel() throws Exception {
		super.initModel();
		// Defaults are stored as strings, the poll interval included. sortby and sortorder hold
		// display names because buildAdvancedForm uses those same names as its choice values.
		setValue("pollInterval", Integer.toString(5));
		setValue("createEvent", "true");
		setValue("modifyEvent", "true");
		setValue("deleteEvent", "true");
		setValue("mode", "files-and-directories");
		setValue("encoding", "text");
		setValue("sortby", this.getPropertyDisplayName("sortbyName"));
		setValue("sortorder", this.getPropertyDisplayName("sortorderDescending"));
	}
	
	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// Visibility is set from the current field values before the listeners are attached, so an
		// opened resource shows the right fields at once.
		updateEncodingVisibility();
		ConfigForm configurationForm = getConfigurationForm();
		if (configurationForm != null) {
			configurationForm.addFieldChangeListener("excludeContent", this);	
			configurationForm.addFieldChangeListener("encoding", this);
		}		
	}	

	@Override
	public void afterClose(DesignerDocument doc) {		
		// Unhooks both listeners that afterInspect added, before the superclass close runs.
		ConfigForm configurationForm = getConfigurationForm();
		if (configurationForm != null) {
			configurationForm.removeFieldChangeListener("excludeContent", this);	
			configurationForm.removeFieldChangeListener("encoding", this);
		}	
		super.afterClose(doc);
	}
	
	@Override
	protected NamedView[] createConfigViews(DesignerDocument doc) {
		NamedView[] views = super.createConfigViews(doc);
		getConfigFormGroup();		
		ArrayList<NamedView> listViews = new ArrayList<NamedView>();
		for (int i=0;i<views.length;i++) {
			listViews.add(views[i]);
		}
		// The signal-in subclass gets only the inherited views; every other instance also gets an
		// Advanced page built by PaletteHelper.
		if (!(this instanceof FileSignalInUI)) {
			listViews.add(PaletteHelper.buildForm(doc, this, "Advanced"));
		}
		return listViews.toArray(new NamedView[listViews.size()]);
	}
	
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		ConfigFormField path = new FileFormField("fileName", getPropertyDisplayName("fileName"), null);
		path.setRequired(true);
		form.addField(path);
		ConfigFormField pollInterval = new NumberFormField("pollInterval", getPropertyDisplayName("pollInterval"), 0,
				32000, 6, false);
		pollInterval.setWantsGVarMode(true);
		pollInterval.setRequired(true);
		form.addField(pollInterval);		
		form.addField(new CheckBoxFormField("includeCurrent",
				getPropertyDisplayName("includeCurrent")));	
		form.addField(new CheckBoxFormField("excludeContent",
				getPropertyDisplayName("excludeContent")));	
		form.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "encoding", false));
		// Copies the supported encodings into an array one longer and puts an empty string last,
		// so an empty stored encodingUsed still matches a choice.
		String [] encoding = FileEncodings.getInstance().getSupportedEncodings();
		String [] encodings = new String[encoding.length +1];
		for (int i = 0;i < encoding.length; i++) {
			encodings[i] = encoding[i];
		}
		encodings[encodings.length - 1] = "";	
		ConfigFormField encodingUsed = PaletteHelper.buildChoiceFieldFor(this, "encodingUsed");
		((ChoiceFormField)encodingUsed).setChoices(encodings);	
		encodingUsed.setWantsGVarMode(true);
		form.addField(encodingUsed);
	}
	
	public void buildAdvancedForm(ConfigForm form, DesignerDocument doc) {
		//Advanced page configuration.	
		form.addField(new CheckBoxFormField("createEvent",
				getPropertyDisplayName("createEvent")));
		form.addField(new CheckBoxFormField("modifyEvent",
				getPropertyDisplayName("modifyEvent")));
		form.addField(new CheckBoxFormField("deleteEvent",
				getPropertyDisplayName("deleteEvent")));
		form.addField(new CheckBoxFormField("includeSubDirectories",
				getPropertyDisplayName("includeSubDirectories")));
		form.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "mode", false));
			
		String [] choices = new String[3];
		choices[0] = this.getPropertyDisplayName("sortbyNone");
		choices[1] = this.getPropertyDisplayName("sortbyName");
		choices[2] = this.getPropertyDisplayName("sortbyDateModified");
		// Display names serve as both labels and values, so the stored sortby value is the shown
		// text, and the preset selection must equal one of these strings.
		ConfigFormField sortBy = new ChoiceFormField( "sortby", this.getPropertyDisplayName("sortby"), choices, choices);
		sortBy.setValue(this.getPropertyDisplayName("sortbyName"));
		form.addField(sortBy);

	
		choices = new String[2];
		choices[0] = this.getPropertyDisplayName("sortorderDescending");
		choices[1] = this.getPropertyDisplayName("sortorderAscending");
		ConfigFormField sortOrder = new ChoiceFormField( "sortorder", this.getPropertyDisplayName("sortorder"), choices, choices);
		sortOrder.setValue(this.getPropertyDisplayName("sortorderDescending"));
		form.addField(sortOrder);
      
	}
	
	protected ConfigForm getConfigurationForm() {
		return PaletteHelper.getForm("Configuration", this);
	}
	
	/**
	 * A change to excludeContent updates both choice fields, since updateEncodingVisibility ends
	 * by calling refreshEncodingChoice. A change to encoding only refreshes encodingUsed.
	 */
	@Override
	public void fieldChanged(FieldChangeEvent e) {
		String propertyName = e.getPropertyName();
		if (propertyName.equals("excludeContent")) {
			updateEncodingVisibility();
		} else if (propertyName.equals("encoding")) {
			refreshEncodingChoice();
		}

	}

	/**
	 * Shows encodingUsed only when the encoding is not binary and content is not excluded. A null
	 * or empty encoding counts as binary, and a missing field falls back to binary or excluded,
	 * which hides it. Example: excludeContent false with encoding text makes it visible, while an
	 * empty encoding hides it. It also reselects the stored encodingUsed value in the list.
	 */
	private void refreshEncodingChoice() {
		boolean binary = true;
		ConfigFormField encodingChooser = PaletteHelper.getFormField("Configuration", "encoding", this);
		if (encodingChooser != null) {
			String encoding = (String)encodingChooser.getValue();
			if (encoding == null || encoding.equals("")) {	//$NON-NLS-1$
				encoding = "binary";	//$NON-NLS-1$
			}
			binary = encoding.equals("binary");	//$NON-NLS-1$
		}
		boolean excludeContent = true;
		ConfigFormField excludeContentField = PaletteHelper.getFormField("Configuration", "excludeContent", this);
		if (excludeContentField != null) {
			excludeContent = excludeContentField.getValueAsBoolean();
		}
		ConfigFormField encodingUsedChooser = PaletteHelper.getFormField("Configuration", "encodingUsed", this);
		if (encodingUsedChooser != null) {
			// The index is -1 when the stored value matches no choice.
			int i = findChoiceIndex(encodingUsedChooser, getValue("encodingUsed"));
			((ChoiceFormField)encodingUsedChooser).setSelectedIndex(i);
			encodingUsedChooser.setVisible(!(binary || excludeContent));
		}
	}

	/**
	 * Returns the position of the first choice equal to value, or -1; a null value matches
	 * nothing.
	 */
	private int findChoiceIndex(ConfigFormField encodingUsedChooser, String value) {
		Object[] c = ((ChoiceFormField)encodingUsedChooser).getChoices();
		for (int i=0; i<c.length; i++) {
			if (((String)c[i]).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Hides the encoding choice while excludeContent is checked, treating a missing excludeContent
	 * field as checked. It then reapplies the encodingUsed rule.
	 */
	private void updateEncodingVisibility() {
		boolean exclude = true;
		ConfigFormField excludeContentField = PaletteHelper.getFormField("Configuration", "excludeContent", this);
		if (excludeContentField != null) {
			exclude = excludeContentField.getValueAsBoolean();
		}
		ConfigFormField encodingField = PaletteHelper.getFormField("Configuration", "encoding", this);
		if (encodingField != null) {
			encodingField.setVisible(!exclude);
		}
		refreshEncodingChoice();
	}

	public boolean wantsReinspectAfterApply() {
		return false;
	}

	@Override
	protected void addProperties(ArrayList props) {
		super.addProperties(props);

		props.add("fileName");
		props.add("encodingUsed");
		props.add("pollInterval");
	}

}
