/*
 * Converts a stored Pig activity configuration into a Pig model object, and reports which of its
 * attributes map to property keys. The first migrateActivity logs the activity name and builds an
 * empty Pig through the activity model registry or the Hadoop factory. It then has migrateConfig
 * copy each property, read by its PigActivityConfigProps key, onto that object. Values that are
 * still global variable references are not copied, so those attributes keep whatever the new
 * object started with. The second migrateActivity returns a map from property key to Pig attribute
 * for the five properties that migrateConfig reads without Utils.getGVValue.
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
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.CreateReferencePropertyForActivity;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.Messages;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.Utils;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.activities.configprops.PigActivityConfigProps;
import com.tibco.pe.model.ActivityReport;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * The Class PigActivityMigrator.
 */
public class PigActivityMigrator implements IBw5xActivityTypeMigrator,IBw5xActivityTypeResourceReferenceMigrator {

	/* (non-Javadoc)
	 * @see com.tibco.bw.migration.IBw5xActivityTypeMigrator#migrateActivity(com.tibco.bw.migration.IMigrationContext, com.tibco.bw.plugin.config.ConfigProps, com.tibco.pe.model.ActivityReport)
	 */
	@Override
	public EObject migrateActivity(IMigrationContext context,
			ConfigProps configProps,ActivityReport activityReport)
			throws UnSupportedMigrationException {
		ILogger logger = context.getLogger();		
		// Migrate the Pig Activity and set the Pig related
		// property Values
		// property 0 holds the activity name
		String activityName = configProps
				.getPropertyValueAsString((byte) 0);
		// The localized message pattern is filled with the activity name read from property 0.
		String logMsg = MessageFormat.format(Messages.getString("PigActivityMigrator.PigActivity.migration.task.name.message"), activityName); //$NON-NLS-1$
		logger.info(logMsg);
		logger.info(logMsg);
		
		// Created outside the try block, so a failure here reaches the caller unwrapped rather
		// than as UnSupportedMigrationException.
		Pig pig = createPigActivity(logger);

		try {
			migrateConfig(context, pig, configProps);
			return pig;
		} catch (Exception e) {
			// Any exception from migrateConfig, checked or unchecked, is wrapped with its cause
			// kept, so callers only have to handle UnSupportedMigrationException.
			throw new UnSupportedMigrationException("Migration error: ", e);
		}
	}

	/**
	 * Creates the pig activity.
	 *
	 * @param logger the logger
	 * @return the pig
	 */
	private Pig createPigActivity(ILogger logger) {
		String logMsg = Messages.getString("PigActivityMigrator.PigActivity.migration.subtask.createPigActivity.message"); //$NON-NLS-1$
		logger.info(logMsg);

		// This needs an extension registered for the Pig EClass; only its model helper may be
		// absent.
		BWActivityModelExtension modelExtension = BWActivityModelRegistry.INSTANCE.getExtension(HadoopPackage.eINSTANCE.getPig());
		BWActivityModelHelper activityModelHelper = modelExtension.getModelHelper();

		Pig pig = null;
		// With a helper, the instance comes from it and is cast to Pig; without one, the generated
		// Hadoop factory builds a bare Pig.
		if (activityModelHelper!=null){
			pig = (Pig) activityModelHelper.createInstance();
		}else{
			pig = HadoopFactory.eINSTANCE.createPig();
		}
		
		return pig;
	}

	/**
	 * Migrate config.
	 *
	 * @param context the context
	 * @param pig the pig
	 * @param configProps the config props
	 * @throws Exception the exception
	 */
	private void migrateConfig(IMigrationContext context, Pig pig,
			ConfigProps configProps) throws Exception {
		//hcatalog connection
		CreateReferencePropertyForActivity.setHCatalogConnection(context, configProps, pig);

		
		
		// Each property follows the same pattern: read the string by its byte key, sometimes pass
		// it through Utils.getGVValue, and write it only if isGlobalVariableReference reports it
		// is not a reference; otherwise the attribute keeps its initial value.
		String isfileBase = configProps.getPropertyValueAsString(PigActivityConfigProps.FILE_BASE_TYPE);
		isfileBase = Utils.getGVValue(context, isfileBase);
		if(!MigrationUtils.isGlobalVariableReference(isfileBase)){
			// Boolean.parseBoolean yields true only for "true" in any letter case; "yes", an empty
			// string or null all give false.
			pig.setIsFileBase(Boolean.parseBoolean(isfileBase));
		}
		
		
		// Read without Utils.getGVValue, so a reference here is skipped; this key is one of those
		// in the map returned by the second migrateActivity.
		String pigScriptFile = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_SCRIPT_FILE__TYPE);
		if(!MigrationUtils.isGlobalVariableReference(pigScriptFile)){
			pig.setPigFile(pigScriptFile);
		}
		
		String pigEditor = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_EEDITOR_TYPE);
		pigEditor = Utils.getGVValue(context, pigEditor);
		if(!MigrationUtils.isGlobalVariableReference(pigEditor)){
			pig.setPigEditor(pigEditor);
		}
		
		
		String pigstatus = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_STATUTS_DIR_TYPE);
		if(!MigrationUtils.isGlobalVariableReference(pigstatus)){
			pig.setStatusDir(pigstatus);
		}
		
		
		

		String pigFiles = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_FILES_TYPE);
		if(!MigrationUtils.isGlobalVariableReference(pigFiles)){
			pig.setFiles(pigFiles);
		}
		
		
		String pigArgument = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_ARGUMENT_TYPE);
		pigArgument = Utils.getGVValue(context, pigArgument);
		if(!MigrationUtils.isGlobalVariableReference(pigArgument)){
			// Instead of setting a single value, the argument string is handed to
			// Utils.addArgunments together with the list from getArguments, the same helper used
			// for the UDF lists below.
			Utils.addArgunments(pig.getArguments(),pigArgument);
		}
		
		
		
		String udfDirectory = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_UDF_DIRECTORY_TYPE);
		if(!MigrationUtils.isGlobalVariableReference(udfDirectory)){
			pig.setUDFDirectory(udfDirectory);
		}
		
		
		
		
		
		
		String udfLists = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_UDFLISTS_TYPE);
		udfLists = Utils.getGVValue(context, udfLists);
		if(!MigrationUtils.isGlobalVariableReference(udfLists)){
			Utils.addArgunments(pig.getUDFLists(),udfLists);
		}
		
		
		String uploadFile = configProps.getPropertyValueAsString(PigActivityConfigProps.PIG_UPLOAD_UDF_TYPE);
		if(!MigrationUtils.isGlobalVariableReference(uploadFile)){
			pig.setUploadUDF(uploadFile);
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.bw.migration.IBw5xActivityTypeResourceReferenceMigrator#migrateActivity(com.tibco.bw.plugin.config.ConfigProps, com.tibco.pe.model.ActivityReport)
	 */
	@Override
	public Map<Byte, EAttribute> migrateActivity(ConfigProps configProps,
			ActivityReport activityReport)
			throws UnSupportedMigrationException {
		// The keys are exactly the properties migrateConfig reads without Utils.getGVValue: script
		// file, status dir, files, UDF directory and upload UDF. The argument, editor, file-base
		// and UDF-list keys are absent. A new map is built on each call.
		Map<Byte,EAttribute> activityGVMap = new HashMap<Byte,EAttribute>();
		activityGVMap.put(PigActivityConfigProps.PIG_SCRIPT_FILE__TYPE , HadoopPackage.eINSTANCE.getPig_PigFile());
		activityGVMap.put(PigActivityConfigProps.PIG_STATUTS_DIR_TYPE, HadoopPackage.eINSTANCE.getPig_StatusDir());
		activityGVMap.put(PigActivityConfigProps.PIG_FILES_TYPE, HadoopPackage.eINSTANCE.getPig_Files());
		activityGVMap.put(PigActivityConfigProps.PIG_UDF_DIRECTORY_TYPE, HadoopPackage.eINSTANCE.getPig_UDFDirectory());
		activityGVMap.put(PigActivityConfigProps.PIG_UPLOAD_UDF_TYPE, HadoopPackage.eINSTANCE.getPig_UploadUDF());
		return activityGVMap;
	}
	

}
