/*
 * Handles the command by building a DevKitWizard, initialising it, and opening it in a
 * DevKitWizardDialog under the currently active shell; execute always returns null.
 */
package com.tibco.plugin.edk.bw;

import com.tibco.plugin.edk.bw.wizard.DevKitWizard;
import com.tibco.plugin.edk.bw.wizard.DevKitWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The kit's command: opens the palette wizard in its dialog.
 */
public class BwDevKitCommandHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		DevKitWizard wizard = new DevKitWizard();
		// Outside a running workbench the wizard gets a null workbench, and it always starts with
		// an empty selection.
		wizard.init(PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null, StructuredSelection.EMPTY);
		// SWT returns null here when no shell of the display is active.
		Shell parent = Display.getDefault().getActiveShell();
		DevKitWizardDialog dialog = new DevKitWizardDialog(parent, wizard);
		dialog.open();
		return null;
	}
}
