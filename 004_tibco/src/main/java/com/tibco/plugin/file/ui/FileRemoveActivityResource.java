/*
 * Registers a file-remove activity with the designer by its resource type, adding no form fields
 * of its own.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.file.FileConstants;

public class FileRemoveActivityResource extends BWActivityResource implements FileConstants {

	public static final String TYPE = "ae.activities.FileRemoveActivity";

	@Override
	public String getResourceType() {
		return TYPE;
	}

}
