/*
 * Describes a file-copy activity for the designer. It reports its resource type string and extends
 * the inherited configuration form with three check boxes: overwrite, create missing directories
 * and include subdirectories.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.file.FileConstants;

public class FileCopyActivityResource extends BWActivityResource implements FileConstants {

	public static final String TYPE = "ae.activities.FileCopyActivity";

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

		// Each check box is keyed by its property name, and its label is looked up with that same
		// name.
		form.addField(new CheckBoxFormField("overwrite",
				getPropertyDisplayName("overwrite")));
		form.addField(new CheckBoxFormField("createMissingDirectories",
				getPropertyDisplayName("createMissingDirectories")));
		form.addField(new CheckBoxFormField("includeSubDirectories",
				getPropertyDisplayName("includeSubDirectories")));
	}

	public boolean wantsOutputView() {
		return false;
	}

}
