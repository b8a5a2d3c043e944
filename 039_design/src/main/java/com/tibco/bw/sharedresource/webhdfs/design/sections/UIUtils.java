package com.tibco.bw.sharedresource.webhdfs.design.sections;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows and hides groups of section controls and lays the section out again, so hidden rows
 * take no space.
 */
public class UIUtils {

	/**
	 * Each control (or viewer's control) is shown or hidden; one laid out in a grid is also left
	 * out of the grid while hidden. Other objects and nulls are passed over.
	 */
	public static void setVisiableTo(Object[] objs, boolean visible) {
		for (Object obj : objs) {
			Control control = null;
			if (obj instanceof Control) {
				control = (Control) obj;
			} else if (obj instanceof Viewer) {
				control = ((Viewer) obj).getControl();
			}
			// Nulls and disposed controls are skipped, since SWT throws on a disposed widget.
			if (control == null || control.isDisposed()) {
				continue;
			}
			control.setVisible(visible);
			// Without exclude, GridLayout keeps room for a hidden control. The change shows only
			// after a new layout, for example through reLayout.
			if (control.getLayoutData() instanceof GridData) {
				((GridData) control.getLayoutData()).exclude = !visible;
			}
		}
	}

	/**
	 * Lays the composite out again, then each composite above it, so a change in its size reaches
	 * the window.
	 */
	public static void reLayout(Composite composite) {
		if (composite == null || composite.isDisposed()) {
			return;
		}
		// Flushes cached sizes for the whole subtree. Ancestors then lay out only their own level,
		// so the new size can reach the window.
		composite.layout(true, true);
		for (Composite parent = composite.getParent(); parent != null; parent = parent.getParent()) {
			parent.layout(true, false);
		}
	}
}
