/*
 * Builds the design-time configuration form for the map-reduce activity and handles its editor
 * buttons. buildConfigurationForm adds an optional read preference choice and text areas for the
 * map, reduce and finalize JavaScript. actionPerformed opens a syntax-colouring editor for
 * whichever of the three fields fired. FLD_READ_PREFERENCE_EXP_NAME is the key MapReduceActivity
 * uses to read the chosen read preference at run time.
 */
package com.tibco.plugin.mongodb.outbound;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.ui.AEErrorDialog;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.plugin.mongodb.common.CollectionAwareMongoDBActivityUI;
import com.tibco.plugin.mongodb.inbound.ReadPreferenceWrapper;
import com.tibco.plugin.mongodb.outbound.editor.MJTextEditFormField;
import com.tibco.plugin.mongodb.outbound.editor.SyntaxColoringEditor;
import com.tibco.plugin.mongodb.outbound.editor.TextAreaWithButtonFormField;
import com.tibco.xml.data.primitive.ExpandedName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class MapReduceActivityUI extends CollectionAwareMongoDBActivityUI implements ActionListener {

	public static final String FLD_READ_PREFERENCE = "ReadPreference";
	/**
	 * Shared with MapReduceActivity.setConfigParms, so renaming FLD_READ_PREFERENCE changes the
	 * configuration key on both sides.
	 */
	public static final ExpandedName FLD_READ_PREFERENCE_EXP_NAME = ExpandedName.makeName(FLD_READ_PREFERENCE);

	static {
		// register the localized error messages for this activity
		DesignerErrorsHelper.addPropertiesBundle("ae.activities.MongoDBMapReduce", "com.tibco.plugin.mongodb.Resources");
	}
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form,doc);
		// Display names and stored string values both come from ReadPreferenceWrapper. The field
		// is optional, and the global-variable toggle lets the value come from a variable instead
		// of the list.
		ChoiceFormField readPreferenceOption  =  new ChoiceFormField(FLD_READ_PREFERENCE,getPropertyDisplayName(FLD_READ_PREFERENCE),ReadPreferenceWrapper.getDisplayNames(),ReadPreferenceWrapper.getValuesAsString());
		readPreferenceOption.setRequired(false);
		readPreferenceOption.setGVarModeToggleButtonVisible(true);
    	form.addField(readPreferenceOption);
		ConfigFormField mapFunction = new TextAreaWithButtonFormField("MapFunction",
				getPropertyDisplayName("MapFunction"), "MapFunction");
		// Map and reduce are required, while finalize below is not, which matches the runtime
		// falling back only when a script is non-empty.
		mapFunction.setRequired(true);
		form.addField(mapFunction);
		ConfigFormField reduceFunction = new TextAreaWithButtonFormField("ReduceFunction",
				getPropertyDisplayName("ReduceFunction"), "ReduceFunction");
		reduceFunction.setRequired(true);
		form.addField(reduceFunction);
		// the finalize function is optional
		ConfigFormField finalizeFunction = new TextAreaWithButtonFormField("FinalizeFunction",
				getPropertyDisplayName("FinalizeFunction"), "FinalizeFunction");
		form.addField(finalizeFunction);
	}
	public String getResourceType() {
		return "ae.activities.MongoDBMapReduce";
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		ArrayList<DesignerError>  errorList = new ArrayList<DesignerError>();
		try {
			// Dispatches on the same three names given to the text-area fields. Any other action
			// command does nothing. Each branch looks up the field on the Configuration page and
			// casts it to MJTextEditFormField.
			if (event.getActionCommand().equals("MapFunction")) {
				SyntaxColoringEditor dialog = new SyntaxColoringEditor((MJTextEditFormField) PaletteHelper.getFormField("Configuration","MapFunction",this));
				dialog.setText(getValue("MapFunction"));
				dialog.show();
			}else if (event.getActionCommand().equals("ReduceFunction")){
				SyntaxColoringEditor dialog = new SyntaxColoringEditor((MJTextEditFormField) PaletteHelper.getFormField("Configuration","ReduceFunction",this));
				dialog.setText(getValue("ReduceFunction"));
				dialog.show();
			}else if (event.getActionCommand().equals("FinalizeFunction")){
				SyntaxColoringEditor dialog = new SyntaxColoringEditor((MJTextEditFormField) PaletteHelper.getFormField("Configuration","FinalizeFunction",this));
				dialog.setText(getValue("FinalizeFunction"));
				dialog.show();
			}
		} catch (Exception e) {
			errorList.add(new DesignerError(e));
		}
		// The try stops at the first exception, so the dialog shows at most one error.
		if(errorList.size() > 0){
			AEErrorDialog  errorDialog = new AEErrorDialog(this.getDesignerDocument().getFrame(),
					 "error",true,errorList.toArray(new
					 DesignerError[0]));
			errorDialog.show();
		}
	
	}
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// The superclass model is initialised first, then the read preference defaults to the
		// PRIMARY display name.
		setValue(FLD_READ_PREFERENCE, ReadPreferenceWrapper.PRIMARY.getDisplayName());
	}
	
}
