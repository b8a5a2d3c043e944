/*
 * Describes a file-write activity for the designer. It adds append and create-missing-directories
 * check boxes plus encoding and compression choices that PaletteHelper builds for its type.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.file.FileConstants;

public class FileWriteActivityResource extends BWActivityResource implements FileConstants {

	public static final String TYPE = "ae.activities.FileWriteActivity"; //$NON-NLS-1$

	@Override
	public String getResourceType() {
		return TYPE;
	}
	
	@Override
	public void initModel() throws Exception {
		super.initModel();
		// New resources start with text encoding and the compression choice set to None.
		setValue("encoding", "text");
		setValue("compressFile", "None");
	}

	
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		form.addField(new CheckBoxFormField("append",
				getPropertyDisplayName("append")));		
		// After the inherited fields, the form order is append, encoding, create missing
		// directories, then compression.
		form.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "encoding", false));

		form.addField(new CheckBoxFormField("createMissingDirectories",
				getPropertyDisplayName("createMissingDirectories")));
		form.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "compressFile", false));
	}

}
