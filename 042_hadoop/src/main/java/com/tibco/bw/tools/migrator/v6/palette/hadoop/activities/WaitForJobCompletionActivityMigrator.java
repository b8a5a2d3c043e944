/*
 * Converts a stored Wait For Job Completion activity configuration into its model object, and
 * reports which of its attributes map to property keys. The first migrateActivity logs the
 * activity name, creates the object through the registered model helper or the Hadoop factory, and
 * then calls migrateConfig. migrateConfig passes the object to
 * CreateReferencePropertyForActivity.setHCatalogConnection and copies timeout and interval as
 * strings, skipping any value that is a global variable reference. The second migrateActivity maps
 * both of those property keys to their attributes.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.activities;

import com.tibco.bw.core.design.registry.model.BWActivityModelRegistry;
import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;
import com.tibco.bw.design.api.BWActivityModelHelper;
import com.tibco.bw.migration.IBw5xActivityTypeMigrator;
import com.tibco.bw.migration.IBw5xActivityTypeResourceReferenceMigrator;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.CreateReferencePropertyForActivity;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.Messages;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.configprops.WaitForJobCompletionActivityConfigProps;
import com.tibco.pe.model.ActivityReport;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * The Class WaitForJobCompletionActivityMigrator.
 */
public class WaitForJobCompletionActivityMigrator implements IBw5xActivityTypeMigrator,IBw5xActivityTypeResourceReferenceMigrator {

	/* (non-Javadoc)
	 * @see com.tibco.bw.migration.IBw5xActivityTypeMigrator#migrateActivity(com.tibco.bw.migration.IMigrationContext, com.tibco.bw.plugin.config.ConfigProps, com.tibco.pe.model.ActivityReport)
	 */
	@Override
	public EObject migrateActivity(IMigrationContext context,
			ConfigProps configProps,ActivityReport activityReport)
			throws UnSupportedMigrationException {
		ILogger logger = context.getLogger();
		// Migrate the WaitForJobCompletionActivity Activity and set the WaitForJobCompletion related
		// property Values
		// property 0 holds the activity name
		String activityName = configProps
				.getPropertyValueAsString((byte) 0);
		String logMsg = MessageFormat.format(Messages.getString("WaitForJobCompletionActivityMigrator.WaitForJobCompletionActivity.migration.task.name.message"), activityName); //$NON-NLS-1$
		logger.info(logMsg);
		logger.info(logMsg);
		// Created before the try block, so errors during creation are not wrapped in
		// UnSupportedMigrationException.
		WaitForJobCompletion waitforjobcompletion = createWaitForJobCompletionActivity(logger);

		try {
			migrateConfig(context, waitforjobcompletion, configProps);
			return waitforjobcompletion;
		} catch (Exception e) {
			// Every exception from migrateConfig is rewrapped with its cause kept, so callers only
			// handle UnSupportedMigrationException.
			throw new UnSupportedMigrationException("Migration error: ", e);
		}
	}

	/**
	 * Creates the WaitForJobCompletion activity.
	 *
	 * @param logger the logger
	 * @return the WaitForJobCompletion
	 */
	private WaitForJobCompletion createWaitForJobCompletionActivity(ILogger logger) {
		String logMsg = Messages.getString("WaitForJobCompletionActivityMigrator.WaitForJobCompletionActivity.migration.subtask.createWaitForJobCompletionActivity.message"); //$NON-NLS-1$
		logger.info(logMsg);
		
		// The registry is keyed by the WaitForJobCompletion EClass and must hold an extension for
		// it; only the helper may be null.
		BWActivityModelExtension modelExtension = BWActivityModelRegistry.INSTANCE.getExtension(HadoopPackage.eINSTANCE.getWaitForJobCompletion());
		BWActivityModelHelper activityModelHelper = modelExtension.getModelHelper();
		WaitForJobCompletion waitforjobcompletion = null;
		
		// A registered helper is preferred and its result is cast; otherwise the generated Hadoop
		// factory supplies a bare instance.
		if (activityModelHelper!=null){
			waitforjobcompletion = (WaitForJobCompletion) activityModelHelper.createInstance();
		}else{
			waitforjobcompletion = HadoopFactory.eINSTANCE.createWaitForJobCompletion();
		}

		
		return waitforjobcompletion;
	}

	/**
	 * Migrate config.
	 *
	 * @param context the context
	 * @param waitforjobcompletion the WaitForJobCompletion
	 * @param configProps the config props
	 * @throws Exception the exception
	 */
	private void migrateConfig(IMigrationContext context,
			WaitForJobCompletion waitforjobcompletion, ConfigProps configProps)
			throws Exception {
		//hcatalog connection
		CreateReferencePropertyForActivity.setHCatalogConnection(context, configProps, waitforjobcompletion);

		//timeout
		String timeout = configProps.getPropertyValueAsString(WaitForJobCompletionActivityConfigProps.TIMEOUT_TYPE);
		// Values are not passed through Utils.getGVValue first; a reference leaves the timeout at
		// its initial value, and TIMEOUT_TYPE is a key in the map built below.
		if(!MigrationUtils.isGlobalVariableReference(timeout)){
			// Stored as the raw string with no numeric parsing, so any text is kept as it is.
			waitforjobcompletion.setTimeout(timeout);
		}
		
		//interval
			String interval = configProps.getPropertyValueAsString(WaitForJobCompletionActivityConfigProps.INTERVAL_TYPE);
			// Same rule as timeout: a reference is skipped, and INTERVAL_TYPE is also returned in
			// the attribute map.
			if(!MigrationUtils.isGlobalVariableReference(interval)){
				waitforjobcompletion.setInterval(interval);
			}
	}

	/* (non-Javadoc)
	 * @see com.tibco.bw.migration.IBw5xActivityTypeResourceReferenceMigrator#migrateActivity(com.tibco.bw.plugin.config.ConfigProps, com.tibco.pe.model.ActivityReport)
	 */
	@Override
	public Map<Byte, EAttribute> migrateActivity(ConfigProps configProps,
			ActivityReport activityReport)
			throws UnSupportedMigrationException {
		// Holds exactly the two properties that migrateConfig may skip as references; a new map is
		// built on each call.
		Map<Byte,EAttribute> activityGVMap = new HashMap<Byte,EAttribute>();
		activityGVMap.put(WaitForJobCompletionActivityConfigProps.TIMEOUT_TYPE, HadoopPackage.eINSTANCE.getWaitForJobCompletion_Timeout());
		activityGVMap.put(WaitForJobCompletionActivityConfigProps.INTERVAL_TYPE, HadoopPackage.eINSTANCE.getWaitForJobCompletion_Interval());
		return activityGVMap;
	}
}
