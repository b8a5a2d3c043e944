/*
 * Adds a new property row with an empty name and value to the properties list of the SubmitJob
 * that is the section's input.
 */
package com.tibco.bw.palette.oozie.design.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

public class SubmitJobPropertyAddAction extends KeyValueAddAction {
	public SubmitJobPropertyAddAction(StructuredViewer viewer, String text,ImageDescriptor descriptor,String toolTipsText,
			AbstractBWTransactionalSection page ) {
		super(viewer, text,descriptor,toolTipsText,page);
	}
	@Override
	public void addAction(KeyValueProperty keyValueProperty) {
		// The empty strings are set before the property joins the list. This runs inside the
		// recording command opened by KeyValueAddAction.
		keyValueProperty.setPropertyName("");
		keyValueProperty.setPropertyValue("");
		((SubmitJob) activity.getInput()).getProperties().add(keyValueProperty);
	}
}
