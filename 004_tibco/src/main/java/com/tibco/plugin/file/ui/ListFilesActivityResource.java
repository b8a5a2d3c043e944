/*
 * Describes a list-files activity for the designer; its only added setting is a mode choice built
 * by PaletteHelper for its type.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.file.FileConstants;

public class ListFilesActivityResource extends BWActivityResource implements FileConstants {

	public static final String TYPE = "ae.activities.ListFilesActivity";

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public void initModel() throws Exception {
		super.initModel();
		// New resources start in files-and-directories mode, the same default the file event
		// source sets.
		setValue("mode", "files-and-directories");
	}	
	
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		form.addField(PaletteHelper.buildChoiceFieldFor(TYPE, "mode", false));
	}	
}
