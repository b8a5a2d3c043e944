// Stand-in for the host designer's API: the "move row up" action of a table with buttons.
package com.tibco.xpd.ui.properties.table;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/** Run: the subclass moves the row selected in the viewer up; with none selected, nothing happens. */
public abstract class TableWithButtonsMoveRowUpAction extends Action {

	private final StructuredViewer viewer;

	public TableWithButtonsMoveRowUpAction(StructuredViewer viewer, String text) {
		super(text);
		this.viewer = viewer;
	}

	protected abstract void moveRowUp(Object rowData);

	@Override
	public void run() {
		IStructuredSelection selection = viewer.getStructuredSelection();
		if (!selection.isEmpty()) {
			moveRowUp(selection.getFirstElement());
		}
	}
}
