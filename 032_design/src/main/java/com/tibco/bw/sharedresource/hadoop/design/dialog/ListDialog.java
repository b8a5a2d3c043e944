/*
 * Shows a title, a message and a single-selection list of the items, with the first item
 * preselected.
 */
package com.tibco.bw.sharedresource.hadoop.design.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal choice of one of the items; after open() the return code is OK (0) with the chosen item
 * in lastSelected, or CANCEL (1).
 */
public class ListDialog extends Dialog {

	/**
	 * Set only when OK is pressed, and null if no item was selected at that moment.
	 */
	public Object lastSelected;

	private final String title;
	private final String message;
	private final String[] items;
	/**
	 * The list is created in createDialogArea, so okPressed relies on the dialog area having been
	 * built.
	 */
	private List list;

	public ListDialog(Shell parent, String title, String message, String[] items) {
		super(parent);
		this.title = title;
		this.message = message;
		this.items = items;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText(message);
		list = new List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		list.setItems(items);
		// An empty array leaves nothing selected, and pressing OK then gives null.
		if (items.length > 0) {
			list.select(0);
		}
		GridData data = new GridData(GridData.FILL_BOTH);
		// Size hints, in pixels, for the list inside the dialog's grid layout.
		data.heightHint = 160;
		data.widthHint = 260;
		list.setLayoutData(data);
		return area;
	}

	@Override
	protected void okPressed() {
		int index = list.getSelectionIndex();
		// Index -1 means no selection. Otherwise the list holds the same strings in the same
		// order, so the index picks the matching item of the array.
		lastSelected = index < 0 ? null : items[index];
		super.okPressed();
	}
}
