// Stand-in for the host designer's API: the "add row" action of a table with buttons.
package com.tibco.xpd.ui.properties.table;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Run: the subclass makes the new row (starting with getNewRowFirstCellVal()), then the viewer
 * shows the rows again with the new one selected.
 */
public abstract class TableWithButtonsNewRowAction extends Action {

	private final StructuredViewer viewer;

	public TableWithButtonsNewRowAction(StructuredViewer viewer, String text) {
		super(text);
		this.viewer = viewer;
	}

	protected abstract Object createNewRow(String firstCellValue);

	protected String getNewRowFirstCellVal() {
		return "";
	}

	@Override
	public void run() {
		Object row = createNewRow(getNewRowFirstCellVal());
		viewer.refresh();
		if (row != null) {
			viewer.setSelection(new StructuredSelection(row), true);
		}
	}
}
