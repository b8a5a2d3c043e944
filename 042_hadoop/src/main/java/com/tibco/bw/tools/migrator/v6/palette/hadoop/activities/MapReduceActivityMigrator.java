/*
 * Converts a BW5 MapReduce activity's configuration into a BW6 MapReduce model object. The first
 * migrateActivity creates an empty instance, and migrateConfig copies the connection reference and
 * each setting, read by byte index, onto it. Three values, the streaming flag, the arguments and
 * the defines, are resolved for global variables first. The other nine are copied only when
 * literal, and the second migrateActivity maps exactly those nine indices to the attributes they
 * fill.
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
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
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

/**
 * The two migrateActivity overloads are separate entry points and share no state.
 */
public class MapReduceActivityMigrator implements IBw5xActivityTypeMigrator,
        IBw5xActivityTypeResourceReferenceMigrator
{

    @Override
    public EObject migrateActivity(IMigrationContext context, ConfigProps configProps,
            ActivityReport activityReport) throws UnSupportedMigrationException
    {
       
    	ILogger logger = context.getLogger();
    	// Index 0 is the activity name, which is used only for the log message.
    	String activityName = configProps.getPropertyValueAsString((byte) 0);
    	String logMsg = MessageFormat.format(Messages.getString("MapReduceActivityMigrator.MapReduceActivity.migration.task.name.message"), activityName); //$NON-NLS-1$
    	logger.info(logMsg);
    	logger.info(logMsg);
        MapReduce mapreduce =  createMapReduceActivity(logger);
        // Any exception from copying, such as a bad connection reference or malformed argument or
        // define XML, is wrapped in UnSupportedMigrationException, and no activity is returned.
        try {
            migrateConfig(context, mapreduce, configProps);	
        } catch (Exception e) {
            throw new UnSupportedMigrationException(
                    "Migration error: ", e);
        }
        return mapreduce;
    }
    
    /** Task Create MapReduce activity */
    private MapReduce createMapReduceActivity(ILogger logger)
    {
    	String logMsg = Messages.getString("MapReduceActivityMigrator.MapReduceActivity.migration.subtask.createMapReduceActivity.message");
    	logger.info(logMsg);
    	
        BWActivityModelExtension modelExtension = BWActivityModelRegistry.INSTANCE
                .getExtension(HadoopPackage.eINSTANCE.getMapReduce());
        // A helper registered for the MapReduce class creates the instance when one is present;
        // otherwise the EMF factory does.
        BWActivityModelHelper activityModelHelper = modelExtension.getModelHelper();
        MapReduce mapreduce = null;
        if (activityModelHelper != null)
        {
        	mapreduce = (MapReduce) activityModelHelper.createInstance();
        }
        else
        {
            // no model helper, use the ecore factory to created activity
        	mapreduce = HadoopFactory.eINSTANCE.createMapReduce();
        }
        return mapreduce;
    }

    /** Task Migrate Configuration */
    private void migrateConfig(IMigrationContext context, MapReduce mapreduce,
            ConfigProps configProps) throws Exception
    {

        // resource Reference
        CreateReferencePropertyForActivity.setHCatalogConnection(context, configProps, mapreduce);

        String isStreaming = configProps
                .getPropertyValueAsString((byte) 12);
        // After resolution, a value still holding a reference is skipped, leaving the model
        // default. parseBoolean yields true only for "true" ignoring case, so "True" enables
        // streaming while "yes" or null does not.
        isStreaming = Utils.getGVValue(context, isStreaming);
        if (!MigrationUtils.isGlobalVariableReference(isStreaming))
        {
            mapreduce.setIsStreaming(Boolean.parseBoolean(isStreaming));
        }

        String jarName = configProps
                .getPropertyValueAsString((byte) 13);

        // Indices 13 to 21 follow the same rule. A literal value is copied as is, while a global
        // variable reference leaves the attribute unset here and is listed in the map returned by
        // the second migrateActivity.
        if (!MigrationUtils.isGlobalVariableReference(jarName))
        {
        	mapreduce.setJarName(jarName);
        }


        String mainClassName = configProps
                .getPropertyValueAsString((byte) 14);
        if (!MigrationUtils.isGlobalVariableReference(mainClassName))
        {
        	mapreduce.setClassName(mainClassName);
        }


        String libjars = configProps
                .getPropertyValueAsString((byte) 15);
        if (!MigrationUtils.isGlobalVariableReference(libjars))
        {
        	mapreduce.setLibJars(libjars);
        }
       
       
        String files = configProps
                .getPropertyValueAsString((byte) 16);
        if (!MigrationUtils.isGlobalVariableReference(files))
        {
        	mapreduce.setFiles(files);
        }

        String input = configProps
                .getPropertyValueAsString((byte) 17);
        if (!MigrationUtils.isGlobalVariableReference(input))
        {
        	mapreduce.setInput(input);
        }

        String output = configProps
                .getPropertyValueAsString((byte) 18);
        if (!MigrationUtils.isGlobalVariableReference(output))
        {

        	mapreduce.setOutput(output);
        }

        String mapper = configProps
                .getPropertyValueAsString((byte) 19);
        if (!MigrationUtils.isGlobalVariableReference(mapper))
        {
        	mapreduce.setMapper(mapper);
        }

        String reducer = configProps
                .getPropertyValueAsString((byte) 20);
        if (!MigrationUtils.isGlobalVariableReference(reducer))
        {
        	mapreduce.setReducer(reducer);
        }

        String statusDir = configProps
                .getPropertyValueAsString((byte) 21);
        if (!MigrationUtils.isGlobalVariableReference(statusDir))
        {
        	mapreduce.setStatusDir(statusDir);
        }
       
        String arguments = configProps
                .getPropertyValueAsString((byte) 22);
        // The argument table is resolved as one string, then each row's name becomes a KeyProperty
        // appended to the arguments list; row values are not kept.
        arguments = Utils.getGVValue(context, arguments);
        if (!MigrationUtils.isGlobalVariableReference(arguments))
        {
            Utils.addArgunments(mapreduce.getArguments(), arguments);
        }

        String define = configProps
                .getPropertyValueAsString((byte) 23);
        // Defines are resolved the same way, and each row adds a key/value entry to the define
        // list, after any entries already there.
        define = Utils.getGVValue(context, define);
        if (!MigrationUtils.isGlobalVariableReference(define))
        {
            Utils.addDefine(mapreduce.getDefine(), define);
        }

        
    }

    @Override
    public Map<Byte, EAttribute> migrateActivity(ConfigProps configProps,
            ActivityReport activityReport) throws UnSupportedMigrationException
    {
    	 // A new map is built on each call, from config property index to the MapReduce attribute
    	 // it fills. Indices 12, 22 and 23 are absent; migrateConfig resolves those itself.
    	 Map<Byte, EAttribute> activityGVMap = new HashMap<Byte, EAttribute>();	      
         activityGVMap.put((byte) 13,HadoopPackage.eINSTANCE.getMapReduce_JarName());
         activityGVMap.put((byte) 14,HadoopPackage.eINSTANCE.getMapReduce_ClassName());
         activityGVMap.put((byte) 15,HadoopPackage.eINSTANCE.getMapReduce_LibJars());
         activityGVMap.put((byte) 16,HadoopPackage.eINSTANCE.getMapReduce_Files());
         activityGVMap.put((byte) 17,HadoopPackage.eINSTANCE.getMapReduce_Input());
         activityGVMap.put((byte) 18,HadoopPackage.eINSTANCE.getMapReduce_Output());
         activityGVMap.put((byte) 19,HadoopPackage.eINSTANCE.getMapReduce_Mapper());
         activityGVMap.put((byte) 20,HadoopPackage.eINSTANCE.getMapReduce_Reducer());
         activityGVMap.put((byte) 21,HadoopPackage.eINSTANCE.getMapReduce_StatusDir());
         return activityGVMap;
    }
}
