/*
 * Describes a file-read activity for the designer, with an exclude-content check box and an
 * encoding choice that defaults to text. While the resource is inspected, it listens to the
 * exclude-content box, and the encoding choice is shown only when content is not excluded.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.file.FileConstants;

public class FileReadActivityResource extends BWActivityResource implements FileConstants, FieldChangeListener {

	public static final String TYPE = "ae.activities.FileReadActivity";

	@Override
	public void initModel() throws Exception {
		super.initModel();
		// The default encoding is stored as the string text, the same default the write activity
		// and the event source use.
		setValue("encoding", "text");
	}	
	
	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		form.addField(new CheckBoxFormField("excludeContent",
				getPropertyDisplayName("excludeContent")));
		form.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "encoding", false));
	}	
	
	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		ConfigForm configurationForm = getConfigurationForm();
		if (configurationForm != null) {
			// The listener is attached before the first visibility update, and afterClose removes
			// it again.
			configurationForm.addFieldChangeListener("excludeContent", this);	
		}
		updateEncodingVisibility();
	}
	
	@Override
	public void afterClose(DesignerDocument doc) {		
		ConfigForm configurationForm = getConfigurationForm();
		if (configurationForm != null) {
			configurationForm.removeFieldChangeListener("excludeContent", this);	
		}	
		super.afterClose(doc);
	}
	
	protected ConfigForm getConfigurationForm() {
		return PaletteHelper.getForm("Configuration", this);
	}

	/**
	 * Encoding visibility follows the excludeContent box: checked hides the encoding choice and
	 * unchecked shows it. If the excludeContent field is not found, nothing changes.
	 */
	private void updateEncodingVisibility() {
		ConfigFormField encodingField = PaletteHelper.getFormField("Configuration", "encoding", this);
		ConfigFormField excludeContentField = PaletteHelper.getFormField("Configuration", "excludeContent", this);
		
		if (excludeContentField != null) {
			encodingField.setVisible(!excludeContentField.getValueAsBoolean());
		}
	}

	@Override
	public void fieldChanged(FieldChangeEvent e) {
		String propertyName = e.getPropertyName();
		if (propertyName.equals("excludeContent")) {
			updateEncodingVisibility();
		}
	}

}
