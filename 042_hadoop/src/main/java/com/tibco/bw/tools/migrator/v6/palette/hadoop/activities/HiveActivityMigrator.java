/*
 * Converts a BW5 Hive activity's configuration into a BW6 Hive model object. The first
 * migrateActivity creates an empty Hive instance, then migrateConfig sets the connection first and
 * copies each setting, read by byte index, onto it. The second migrateActivity maps indices to the
 * Hive attributes they fill. It lists exactly the settings that migrateConfig copies without
 * resolving global variables.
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
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.CreateReferencePropertyForActivity;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.Messages;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.Utils;
import com.tibco.pe.model.ActivityReport;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

public class HiveActivityMigrator implements IBw5xActivityTypeMigrator,
		IBw5xActivityTypeResourceReferenceMigrator {

	@Override
	public EObject migrateActivity(IMigrationContext context,
			ConfigProps configProps, ActivityReport activityReport)
			throws UnSupportedMigrationException {

		ILogger logger = context.getLogger();
		// Index 0 holds the activity name, which is used only in the log message.
		String activityName = configProps.getPropertyValueAsString((byte) 0);

		String logMsg = MessageFormat.format(Messages.getString("HiveActivityMigrator.HiveActivity.migration.task.name.message"), activityName); //$NON-NLS-1$
		
		logger.info(logMsg);
		logger.info(logMsg);
		Hive hive = createHiveActivity(logger);
		// Any failure during copying, including connection handling or XML parsing of defines, is
		// wrapped as an UnSupportedMigrationException, and the partly filled Hive is not returned.
		try {
			migrateConfig(context, hive, configProps);
		} catch (Exception e) {
			throw new UnSupportedMigrationException("Migration error: ", e); //$NON-NLS-1$
		}
		return hive;
	}

	/** Task Create Hive activity */
	private Hive createHiveActivity(ILogger logger) {
		String logMsg = Messages.getString("HiveActivityMigrator.HiveActivity.migration.subtask.createHiveActivity.message"); 
		logger.info(logMsg);
		
		BWActivityModelExtension modelExtension = BWActivityModelRegistry.INSTANCE
				.getExtension(HadoopPackage.eINSTANCE.getHive());
		BWActivityModelHelper activityModelHelper = modelExtension
				.getModelHelper();
		Hive hive = null;
		if (activityModelHelper != null) {
			hive = (Hive) activityModelHelper.createInstance();
		} else {
			// no model helper, use the ecore factory to created activity
			hive = HadoopFactory.eINSTANCE.createHive();
		}
		return hive;
	}

	/** Task Migrate Configuration */
	private void migrateConfig(IMigrationContext context, Hive hive,
			ConfigProps configProps) throws Exception {

		// resource Reference
		CreateReferencePropertyForActivity.setHCatalogConnection(context,
				configProps, hive);

		String isfileBase = configProps
				.getPropertyValueAsString((byte) 12);
		// The value is resolved first; one still holding a reference afterwards is skipped,
		// leaving the model default. parseBoolean gives true only for "true" in any case, so
		// "TRUE" sets true, while "yes" or null sets false.
		isfileBase = Utils.getGVValue(context, isfileBase);
		if (!MigrationUtils.isGlobalVariableReference(isfileBase)) {
			hive.setIsFileBase(Boolean.parseBoolean(isfileBase));
		}

		String hivescriptFile = configProps
				.getPropertyValueAsString((byte) 14);

		// Not resolved here, so a reference in the script file path leaves the field unset; index
		// 14 appears in the map returned below.
		if (!MigrationUtils.isGlobalVariableReference(hivescriptFile)) {
			hive.setHiveFile(hivescriptFile);
		}

		String hivescripteditor = configProps
				.getPropertyValueAsString((byte) 13);
		// Editor text is resolved and has no entry in the map below, so a reference that stays
		// unresolved is not carried over.
		hivescripteditor = Utils.getGVValue(context, hivescripteditor);
		if (!MigrationUtils.isGlobalVariableReference(hivescripteditor)) {
			hive.setHiveEditor(hivescripteditor);
		}

		String hivestatus = configProps
				.getPropertyValueAsString((byte) 16);

		// The status directory and wait flag, like the script file, are copied only as literal
		// values and are covered by the map otherwise.
		if (!MigrationUtils.isGlobalVariableReference(hivestatus)) {
			hive.setStatusDir(hivestatus);
		}

		String waitforResult = configProps
				.getPropertyValueAsString((byte) 17);

		if (!MigrationUtils.isGlobalVariableReference(waitforResult)) {
			hive.setWaitForResult(Boolean.parseBoolean(waitforResult));
		}

		String hiveDefine = configProps
				.getPropertyValueAsString((byte) 15);
		// The define table is resolved as one string, then parsed into key/value entries appended
		// to the Hive's define list.
		hiveDefine = Utils.getGVValue(context, hiveDefine);
		if (!MigrationUtils.isGlobalVariableReference(hiveDefine)) {
			Utils.addDefine(hive.getDefine(), hiveDefine);
		}

	}

	@Override
	public Map<Byte, EAttribute> migrateActivity(ConfigProps configProps,
			ActivityReport activityReport) throws UnSupportedMigrationException {
		// A new map is built on each call; keys are config property indices, and values are the
		// Hive attributes those properties fill.
		Map<Byte, EAttribute> activityGVMap = new HashMap<Byte, EAttribute>();
		activityGVMap.put((byte) 14,
				HadoopPackage.eINSTANCE.getHive_HiveFile());
		activityGVMap.put((byte) 16,
				HadoopPackage.eINSTANCE.getHive_StatusDir());
		activityGVMap.put((byte) 17,
				HadoopPackage.eINSTANCE.getHive_WaitForResult());
		return activityGVMap;
	}
}
