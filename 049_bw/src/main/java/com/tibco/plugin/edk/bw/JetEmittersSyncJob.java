/*
 * Runs the .JETEmitters cleanup as a background Eclipse job at most once per bundle version, using
 * the stored bundle-version preference as the marker; waitForCompletion lets other code block
 * until that job family finishes.
 */
package com.tibco.plugin.edk.bw;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.operation.impl.JetEmitterCleanOperation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

/**
 * Job cleaning up the .JETEmitters project when the bundle version has changed.
 */
public class JetEmittersSyncJob extends Job {

	private static final String BUNDLE_VERSION = "bundle-version";

	static final String JET_EMITTERS = ".JETEmitters";

	public static void startSync() {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode( "com.tibco.plugin.edk.bw.wizard" );
		String oldVersion = prefs.get( BUNDLE_VERSION, "" );
		Bundle currentBundle = FrameworkUtil.getBundle(JetEmittersSyncJob.class);
		Version version = currentBundle.getVersion();
		String versionStr = version.toString();
		// The new version is stored before scheduling, so a cleanup that fails is not retried on
		// the next start with the same version.
		if ( !versionStr.equals( oldVersion ) ){
			prefs.put( BUNDLE_VERSION, versionStr  );
			Job job = new JetEmittersSyncJob( Messages.JetEmittersSyncJob_NAME );
			
			job.setPriority( Job.SHORT );
			job.schedule();
		}
	}
	
	public static void waitForCompletion(){
		try{
		// Joins every job whose belongsTo accepts this class and returns at once if none is queued
		// or running; interruption or cancellation is logged, not rethrown.
		Job.getJobManager().join(JetEmittersSyncJob.class, null);
		}catch( Exception e ){
			EDKFrameworkPlugin.getDefault().getLogger().error( "Cannot clear JetEmitters project ", e );
		}
	}

	JetEmittersSyncJob(String name) {
		super(name);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		// A null result means success; any other string becomes the message of the returned ERROR
		// status.
		String error = JetEmitterCleanOperation.cleanJetEmitters(null);
		if( error == null ){
			return Status.OK_STATUS;
		}

		return new Status( IStatus.ERROR, "com.tibco.plugin.edk.bw.wizard", error);
	}

	public boolean belongsTo(Object family) {
		if (family == JetEmittersSyncJob.class)
			return true;
		return false;
	}
}
