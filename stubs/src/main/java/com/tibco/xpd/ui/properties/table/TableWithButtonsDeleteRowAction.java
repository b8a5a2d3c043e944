// Stand-in for the host designer's API: the "delete rows" action of a table with buttons.
package com.tibco.xpd.ui.properties.table;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/** Run: the subclass deletes the rows selected in the viewer; with none selected, nothing happens. */
public abstract class TableWithButtonsDeleteRowAction extends Action {

	private final StructuredViewer viewer;

	public TableWithButtonsDeleteRowAction(StructuredViewer viewer, String text) {
		super(text);
		this.viewer = viewer;
	}

	protected abstract void deleteRows(IStructuredSelection selection);

	@Override
	public void run() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		if (!selection.isEmpty()) {
			deleteRows(selection);
		}
	}
}
