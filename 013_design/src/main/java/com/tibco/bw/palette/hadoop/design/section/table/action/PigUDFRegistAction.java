/*
 * Overrides the delete-row action's deleteRows hook to register UDFs rather than remove rows. For
 * each selected row it builds a REGISTER statement from the UDF directory and the row's key, and
 * it prepends the statements the script lacks. The edit runs as a RecordingCommand on the Pig
 * object's transactional editing domain, so it is recorded on the command stack.
 */
package com.tibco.bw.palette.hadoop.design.section.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.xpd.resources.util.WorkingCopyUtil;
import com.tibco.xpd.ui.properties.table.TableWithButtonsDeleteRowAction;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Register: each UDF selected in the list gets a REGISTER statement (its jar in the UDF directory)
 * at the head of the Pig script, unless the script has one already.
 */
public class PigUDFRegistAction extends TableWithButtonsDeleteRowAction {

	private final AbstractBWTransactionalSection activity;

	public PigUDFRegistAction(StructuredViewer viewer, String text, ImageDescriptor descriptor, String toolTipText,
			AbstractBWTransactionalSection activity) {
		super(viewer, text);
		// Only the tool tip is applied; the base class gets just the viewer and the text.
		setToolTipText(toolTipText);
		this.activity = activity;
	}

	@Override
	protected void deleteRows(final IStructuredSelection selection) {
		final Pig pig = (Pig) activity.getInput();
		TransactionalEditingDomain domain = (TransactionalEditingDomain) WorkingCopyUtil.getEditingDomain(pig);
		// Model changes on a transactional domain must run inside a command, which also puts this
		// edit on the undo stack.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				// A null directory acts as empty, so the jar name is registered with no folder
				// prefix.
				String directory = pig.getUDFDirectory() == null ? "" : pig.getUDFDirectory();
				// Adds a slash only to a non-empty directory: "udfs" and "my.jar" give REGISTER
				// 'udfs/my.jar';, and an empty directory gives REGISTER 'my.jar';.
				if (!directory.isEmpty() && !directory.endsWith("/")) {
					directory = directory + "/";
				}
				String script = pig.getPigEditor() == null ? "" : pig.getPigEditor();
				StringBuilder registers = new StringBuilder();
				for (Object row : selection.toList()) {
					String register = "REGISTER '" + directory + ((KeyProperty) row).getKey() + "';";
					// The check matches the exact statement text; a statement written with other
					// spacing or quotes counts as missing.
					if (!script.contains(register)) {
						registers.append(register).append('\n');
					}
				}
				// The new statements go before the existing script, in selection order, each
				// ending with a newline.
				pig.setPigEditor(registers + script);
			}
		});
	}
}
