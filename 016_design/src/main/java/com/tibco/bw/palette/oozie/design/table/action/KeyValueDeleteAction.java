/*
 * Removes every selected KeyValueProperty from the model in one EMF RecordingCommand labelled
 * "Delete property", passing each removal to the subclass's deleteAction.
 */
package com.tibco.bw.palette.oozie.design.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public abstract class KeyValueDeleteAction extends BaseDeleteAction {
	public KeyValueDeleteAction(StructuredViewer viewer, String text,
			ImageDescriptor descriptor, String toolTipsText,
			AbstractBWTransactionalSection page) {
		super(viewer, text, descriptor, toolTipsText, page);
	}

	@Override
	public void execute(IStructuredSelection selection) {
		// The selection is copied to an array before the command is built, so the command body
		// works on a fixed set of items. Each item is cast to KeyValueProperty, so the selection
		// must hold only such rows.
		final Object[] toDel = selection.toArray();
		Command cmd = new RecordingCommand(
				getEditingDomain(), "Delete property") {

			@Override
			protected void doExecute() {
				for (Object item : toDel) {
					deleteAction((KeyValueProperty) item);
				}
			}
		};
		 (getEditingDomain()).getCommandStack()
				.execute(cmd);
	}
	public abstract void deleteAction(KeyValueProperty serviceProperty);
}
