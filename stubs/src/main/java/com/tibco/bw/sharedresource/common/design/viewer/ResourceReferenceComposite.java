// Stand-in for the host designer's API: the control of a shared-resource reference: a drop-down with Browse and Clear buttons.
package com.tibco.bw.sharedresource.common.design.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/** Browse drops the list of resources down; Clear leaves the reference empty. */
public class ResourceReferenceComposite extends Composite {

	private final Combo combo;
	private final Button btnBrowse;
	private final Button btnClear;

	public ResourceReferenceComposite(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnBrowse = new Button(this, SWT.PUSH);
		btnBrowse.setText("...");
		btnBrowse.addListener(SWT.Selection, e -> combo.setListVisible(true));
		btnClear = new Button(this, SWT.PUSH);
		btnClear.setText("x");
		btnClear.addListener(SWT.Selection, e -> {
			combo.deselectAll();
			combo.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		});
	}

	public Combo getCombo() {
		return combo;
	}

	public Button getBtnBrowse() {
		return btnBrowse;
	}

	public Button getBtnClear() {
		return btnClear;
	}
}
