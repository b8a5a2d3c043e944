/*
 * Provides the designer configuration form for a MongoDB insert activity, adding a GridFS checkbox
 * to the fields built by the base class. When the box is checked, the collection, write concern
 * and continue-on-error fields are hidden. afterInspect sets that visibility once and then listens
 * for IsGridFS changes. afterClose removes the listener, and initModel defaults the box to
 * unchecked.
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

public class InsertDocumentActivityUI extends BaseMongoDBOutboundActivityUI implements
		FieldChangeListener {
	
	static {
		// Runs once at class load, linking this resource type to the plugin's message bundle.
		DesignerErrorsHelper.addPropertiesBundle("ae.activities.MongoDBInsert",
				"com.tibco.plugin.mongodb.Resources");
	}

	public String getResourceType() {
		return "ae.activities.MongoDBInsert";
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument document) {
		super.buildConfigurationForm(form, document);
		// The field name "IsGridFS" must match the name used in updateUI, the listener calls and
		// initModel.
		CheckBoxFormField isGridFSCheckField = new CheckBoxFormField("IsGridFS", this.getPropertyDisplayName("IsGridFS"));   
        isGridFSCheckField.setGVarModeToggleButtonVisible(true);   
        form.addField(isGridFSCheckField);   
	}
	
    public void afterInspect(DesignerDocument document) {
    	super.afterInspect(document);
    	
    	updateUI();
    	
        // The listener is registered only after updateUI, so the initial visibility comes from the
        // stored value rather than from a change event.
        ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
        configForm.addFieldChangeListener("IsGridFS", this);
    }
    
    public void afterClose(DesignerDocument document) {
        super.afterClose(document);
        
        ConfigForm configForm = PaletteHelper.getForm("Configuration", this);
        // Removes the same listener that afterInspect added.
        configForm.removeFieldChangeListener("IsGridFS", this);
    }

	public void fieldChanged(FieldChangeEvent event) {
		updateUI();  
	}

	private void updateUI() {
		ConfigFormField collectionField = PaletteHelper.getFormField("Configuration","CollectionName", this);
		ConfigFormField isGridFSField = PaletteHelper.getFormField("Configuration","IsGridFS", this);
		ConfigFormField referenceField = PaletteHelper.getFormField("Configuration","WriteConcern", this);
    	ConfigFormField continueOnErrorField = PaletteHelper.getFormField("Configuration","ContinueOnError", this);

    	// Boolean.valueOf is true only for the text "true", ignoring case. Any other value, such
    	// as "false" or a variable reference, shows all three fields.
    	boolean isGridFS = Boolean.valueOf(isGridFSField.getValue().toString());
    	collectionField.setVisible(!isGridFS);    
    	referenceField.setVisible(!isGridFS);
    	continueOnErrorField.setVisible(!isGridFS);
	}

	protected void initModel() throws Exception {
		super.initModel();
		// Stored as the text "false", which updateUI parses back to a boolean.
		setValue("IsGridFS", "false");
	}
}
