package com.tibco.plugin.hadoop.form;

import com.tibco.ae.designerapi.forms.FileFormField;

/**
 * Local file to upload to the UDF directory; fileTypes null offers every file.
 */
public class UploadFileFormField extends FileFormField {

	/**
	 * All four arguments go to FileFormField unchanged.
	 */
	public UploadFileFormField(String property, String label, String[] fileTypes, boolean directoriesOnly) {
		super(property, label, fileTypes, directoriesOnly);
	}
}
