/*
 * Removes one selected property from the properties list of the SubmitJob that is the section's
 * input. KeyValueDeleteAction calls this once per selected row inside its recording command, so a
 * delete of several rows is a single undoable step.
 */
package com.tibco.bw.palette.oozie.design.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

public class SubmitJobPropertyDelAction extends KeyValueDeleteAction {

	public SubmitJobPropertyDelAction(StructuredViewer viewer, String text,
			ImageDescriptor descriptor, String toolTipsText,
			AbstractBWTransactionalSection page) {
		super(viewer, text, descriptor, toolTipsText, page);
	}

	@Override
	public void deleteAction(KeyValueProperty keyValueProperty) {
		((SubmitJob) activity.getInput()).getProperties().remove(keyValueProperty);
	}
}
