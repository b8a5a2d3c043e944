// Stand-in for the host designer's API: shell helpers of its dialogs.
package com.tibco.zion.common.internal;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class ZionUtil {

	/** Places the shell in the middle of its parent (or of the screen). */
	public static void centerShell(Shell shell) {
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle bounds = shell.getBounds();
		shell.setLocation(area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
	}
}
