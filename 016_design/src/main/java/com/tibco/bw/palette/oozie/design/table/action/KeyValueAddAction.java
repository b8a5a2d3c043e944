/*
 * Creates a fresh KeyValueProperty and attaches it to the model through the subclass's addAction.
 * That call runs inside an EMF RecordingCommand on the editing domain's command stack, so the
 * change is recorded as one undoable step.
 */
package com.tibco.bw.palette.oozie.design.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

public abstract class KeyValueAddAction extends BaseAddAction {
	public KeyValueAddAction(StructuredViewer viewer, String text,ImageDescriptor descriptor,String toolTipsText,
			AbstractBWTransactionalSection page ) {
		super(viewer, text,descriptor,toolTipsText,page);
	}


	@Override
	public KeyValueProperty runexecute() {
		final KeyValueProperty  serviceProperty = OozieFactory.eINSTANCE.createKeyValueProperty();
		RecordingCommand recordingCommand = new RecordingCommand(getEditingDomain()) {
			@Override
			protected void doExecute() {
				addAction(serviceProperty);
			}
		};
		// The property is returned after the command has run, so the table gets the object that
		// now sits in the model as its new row.
		getEditingDomain().getCommandStack()
				.execute(recordingCommand);
		return serviceProperty;
	}
	public abstract void addAction(KeyValueProperty keyValueProperty);

}
