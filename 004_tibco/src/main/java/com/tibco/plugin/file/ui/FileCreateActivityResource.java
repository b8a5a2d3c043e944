/*
 * Describes a file-create activity for the designer. It gives its resource type and adds
 * overwrite, create-directory and create-missing-directories check boxes after the inherited form
 * fields.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.file.FileConstants;

public class FileCreateActivityResource extends BWActivityResource implements FileConstants {

	public static final String TYPE = "ae.activities.FileCreateActivity";

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		// The inherited fields are added first, so these three check boxes appear after them on
		// the form.
		super.buildConfigurationForm(form, doc);

		form.addField(new CheckBoxFormField("overwrite",
				getPropertyDisplayName("overwrite")));
		form.addField(new CheckBoxFormField("createDirectory",
				getPropertyDisplayName("createDirectory")));
		form.addField(new CheckBoxFormField("createMissingDirectories",
				getPropertyDisplayName("createMissingDirectories")));
	}

}
