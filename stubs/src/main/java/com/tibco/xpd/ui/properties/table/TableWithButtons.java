// Stand-in for the host designer's API: a table viewer with a bar of row actions (add, delete, ...) over JFace.
package com.tibco.xpd.ui.properties.table;

import com.tibco.xpd.ui.properties.XpdFormToolkit;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * createControl() makes the table and, beside it, the bar that shows the actions added to
 * getActionsManager() as buttons.
 */
public class TableWithButtons {

	private final XpdFormToolkit toolkit;
	private final Composite parent;
	private final int style;
	private final ToolBarManager actionsManager = new ToolBarManager(SWT.FLAT | SWT.VERTICAL);
	private TableViewer viewer;

	public TableWithButtons(XpdFormToolkit toolkit, Composite parent, int style) {
		this.toolkit = toolkit;
		this.parent = parent;
		this.style = style;
	}

	public Composite createControl() {
		Composite composite = toolkit.getFormToolkit().createComposite(parent);
		composite.setLayout(new GridLayout(2, false));
		viewer = new TableViewer(composite, style);
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		// where a list binding finds the viewer of its control
		viewer.getTable().setData("viewer", viewer);
		actionsManager.createControl(composite).setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		return composite;
	}

	public TableViewer getViewer() {
		return viewer;
	}

	public ToolBarManager getActionsManager() {
		return actionsManager;
	}
}
