/*
 * Reuses the file event source configuration as a signal-in activity rather than a process
 * starter. It has an input view, and its parent omits the Advanced page for it.
 */
package com.tibco.plugin.file.ui;

import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.plugin.file.FileConstants;

public class FileSignalInUI extends FileEventSourceResource implements FileConstants, FieldChangeListener {

	public static final String TYPE = "ae.activities.FileSignalInUI";

	@Override
	public String getResourceType() {
		return TYPE;
	}

	@Override
	public boolean canBeProcessStarter() {
		return false;
	}

	@Override
	public boolean canBeSignalIn() {
		return true;
	}
	
	public boolean wantsInputView() {
		return true;
	}
	
}
