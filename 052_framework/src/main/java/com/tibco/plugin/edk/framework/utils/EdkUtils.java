package com.tibco.plugin.edk.framework.utils;

import org.eclipse.ui.PlatformUI;

/**
 * Answers about the platform the generation runs in.
 */
public class EdkUtils {
	/**
	 * True when no workbench runs (a headless application).
	 */
	public static boolean isHeadLessEclipse() {
		// Also true before the workbench has started and after it has shut down.
		return !PlatformUI.isWorkbenchRunning();
	}
}
