/*
 * Runs the dev-kit command handler with an empty ExecutionEvent, printing the stack trace and
 * reporting false to action listeners on ExecutionException, otherwise reporting true.
 */
package com.tibco.plugin.edk.cheatsheet.actions;

import com.tibco.plugin.edk.bw.BwDevKitCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;

public class OpenDevKitWizardAction extends Action
{
	public OpenDevKitWizardAction()
	{
	}

	public void run()
	{
		BwDevKitCommandHandler bwplugin = new BwDevKitCommandHandler();
		try {
			bwplugin.execute(new ExecutionEvent());
		} catch (ExecutionException e) {
			e.printStackTrace();
			notifyResult(false);
			return;
		}
		
		notifyResult(true);
	}
}
