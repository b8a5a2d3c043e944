package com.tibco.plugin.edk.bw;

import org.eclipse.ui.IStartup;

/**
 * Schedules a job (JetEmittersSyncJob) which cleans up the .JETEmitters
 * project. This is done in the earlyStartup of the plugin so that classloading
 * of specific classes won't happen before the code generation of JetEmitters
 * takes place.
 * 
 * To check if the cleanup of the .JETEmitters project has to be done or not,
 * the preference "bundle-version" is kept in the instance preferences of the
 * node com.tibco.plugin.edk.bw.wizard.
 * 
 * The cleanup job is only scheduled if the stored version differs from the
 * version of the current bundle.
 *
 */
public class BwDevKitStartup implements IStartup {

	/**
	 * Runs once when the workbench starts; it only calls startSync, which itself decides whether
	 * any cleanup job is scheduled, so an unchanged bundle version means no work here.
	 */
	@Override
	public void earlyStartup() {
		// launch a job to clean up the jetemitters project
		JetEmittersSyncJob.startSync();
	}

}
