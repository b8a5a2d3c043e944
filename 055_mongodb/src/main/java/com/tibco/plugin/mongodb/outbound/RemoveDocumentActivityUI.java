/*
 * Builds the designer configuration form for the remove-document activity: it adds an IsGridFS
 * checkbox after the base form's fields, and it hides the CollectionName, WriteConcern and
 * ContinueOnError fields whenever that box is checked. afterInspect sets the visibility once and
 * then registers this object as the checkbox's change listener. afterClose removes that listener
 * again. initModel stores "false" as the checkbox's default, so the value read in updateUI starts
 * out set.
 */
package com.tibco.plugin.mongodb.outbound;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.processapi.DesignerErrorsHelper;

public class RemoveDocumentActivityUI extends BaseMongoDBOutboundActivityUI implements
		FieldChangeListener {

	static {

		// Runs once when the class loads and registers the resource bundle for this resource
		// type's designer messages.
		DesignerErrorsHelper.addPropertiesBundle(
                "ae.activities.MongoDBRemove",
                "com.tibco.plugin.mongodb.Resources");					
	}
	
	public String getResourceType() {
		return "ae.activities.MongoDBRemove";
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);		
		
		CheckBoxFormField reful_field = new CheckBoxFormField("IsGridFS", getPropertyDisplayName("IsGridFS"));
		reful_field.setGVarModeToggleButtonVisible(true);
		form.addField(reful_field);
	}

	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
		// Visibility is applied before the listener is attached, so a reopened activity that
		// already has IsGridFS checked shows the reduced form straight away.
		updateUI();		
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		form.addFieldChangeListener("IsGridFS", this);
	}

	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
		ConfigForm form = PaletteHelper.getForm("Configuration", this);
		// Pairs with the registration in afterInspect, so listeners do not pile up across repeated
		// open and close cycles.
		form.removeFieldChangeListener("IsGridFS", this);
	}

	public void fieldChanged(FieldChangeEvent event) {
		updateUI();		
	}
	
	private void updateUI() {
		ConfigFormField collectionField = PaletteHelper.getFormField("Configuration", "CollectionName", this);
		ConfigFormField isGridFSField = PaletteHelper.getFormField("Configuration", "IsGridFS", this);
		ConfigFormField referenceField = PaletteHelper.getFormField("Configuration", "WriteConcern", this);
		ConfigFormField continueOnErrorField = PaletteHelper.getFormField("Configuration", "ContinueOnError", this);

		// Boolean.valueOf is true only for "true" in any letter case, so any other text, such as
		// "1", leaves the three fields visible.
		boolean isGridFS = Boolean.valueOf(isGridFSField.getValue().toString());
		collectionField.setVisible(!isGridFS);
		referenceField.setVisible(!isGridFS);
		continueOnErrorField.setVisible(!isGridFS);
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// Runs after the base model is set up, giving the checkbox a value before updateUI reads
		// it.
		setValue("IsGridFS", "false");		
	}
}
