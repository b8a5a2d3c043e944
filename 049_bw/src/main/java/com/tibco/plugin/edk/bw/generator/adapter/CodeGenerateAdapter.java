/*
 * Gives generation operations one entry point to the configuration, ecore, model, schema, resource
 * and documentation helpers, passing each call through unchanged. Every adapter instance makes its
 * own helper objects, so any state those helpers keep is shared by all operations handed the same
 * adapter. Shared-resource calls go to static methods instead and use no adapter state. Methods
 * that read the ecore file take its path from the data model, so that path has to be set before
 * they are called.
 */
package com.tibco.plugin.edk.bw.generator.adapter;

import com.tibco.plugin.edk.bw.config.ConfigurationManager;
import com.tibco.plugin.edk.bw.doc.DocumentGenerator;
import com.tibco.plugin.edk.bw.ecore.EcoreReader;
import com.tibco.plugin.edk.bw.genmodel.ModelGenerator;
import com.tibco.plugin.edk.bw.resource.ResourceManager;
import com.tibco.plugin.edk.bw.resource.SharedResourceInfo;
import com.tibco.plugin.edk.bw.resource.SharedResourceManager;
import com.tibco.plugin.edk.bw.schema.SchemaReader;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EPackage;

public class CodeGenerateAdapter {

	/**
	 * Writes the configuration file for the model.
	 */
	private ConfigurationManager configurationManager = new ConfigurationManager();
	
	/**
	 * Reads and writes the resource ecore file.
	 */
	private EcoreReader ecoreReader = new EcoreReader();
	
	private ModelGenerator modelGenerator = new ModelGenerator();
	
	private SchemaReader schemaReader = new SchemaReader();
	
	/**
	 * Serves most of the resource, attribute, tab and message lookups below.
	 */
	private ResourceManager resourceManager = new ResourceManager();
	
	/**
	 * Builds the activity documentation strings.
	 */
	private DocumentGenerator documentGenerator = new DocumentGenerator();
	

	public Map<String,String> getNeedGenerateResourceMap(DkDataModel dataModel) {
		return resourceManager.getNeedGenerateResourceMap(dataModel);
	}
	
	public Map<String,Set<String>> loadActivitiesTabConfigration(DkDataModel dataModel) {
		return resourceManager.loadActivitiesTabConfigration(dataModel);
	}
	
	public Map<String,List<Collection<String>>> loadConfigInfo(DkDataModel dataModel) throws Exception{
		return resourceManager.loadConfigInfo(dataModel);
	}
	
	public Map<String,String> getCurrentAttributesTypeMap(DkDataModel dataModel){
		return resourceManager.getCurrentAttributesTypeMap(dataModel);
	}
	
	public Map<String,ArrayList<String>> getCurrentAttributesMapForValidator(DkDataModel dataModel){
		return resourceManager.getCurrentAttributesMapForValidator(dataModel);
	}
	
	/**
	 * The data model is not passed to the resource manager; the result depends only on that
	 * manager's own state.
	 */
	public Map<String,List<Collection<String>>> getCustomerTabMap(DkDataModel dataModel){
		return resourceManager.getCustomerTabMap();
	}
	
	public List<List<String>> loadMessagesResource(DkDataModel dataModel) {
		return resourceManager.loadMessagesResource(dataModel);
	}
	
	public Map<String,String> getAllResourceMap(DkDataModel dataModel){
		return resourceManager.getAllResourceMap(dataModel);
	}
	
	public void saveConfigurationFile(DkDataModel dataModel) throws Exception{
		configurationManager.saveConfigurationFile(dataModel);
	}
	
	/**
	 * Used when the ecore already exists, to store the current resources into it.
	 */
	public void saveResourcesToEcore(DkDataModel dataModel) throws OperationException{
		ecoreReader.saveResourcesToEcore(dataModel);
	}
	
	/**
	 * Reads packages from the ecore file at the model's recorded path.
	 */
	public List<ArrayList<String>> loadImportAndExportPackages(DkDataModel dataModel) throws OperationException{
		return ecoreReader.loadImportAndExportPackages(dataModel.getResourceEcorePath());
	}
	
	public void modelProjectGenerate(DkDataModel dataModel) {
		// Runs model generation with a monitor that reports no progress and cannot be cancelled.
		modelGenerator.doGenerate(new NullProgressMonitor(), dataModel);
	}
	

	
	public List<String> getUIConfigInfoList(DkDataModel dataModel){
		return resourceManager.getUIConfigInfoList(dataModel);
	}
	public Set<String> getDateTypeImportList(DkDataModel dataModel){
		return resourceManager.buildDateTypeImport(dataModel);
	}
	
	public EPackage getePackage(DkDataModel dataModel){
		return ecoreReader.getePackage(dataModel.getResourceEcorePath());
	}
	
	public List<String> parseSchemaFile(DkDataModel dataModel){
		return schemaReader.parseSchemaFile(dataModel);
	}
	
	/**
	 * isOutput is passed as given, so the same schema call builds either the output or the input
	 * map for the named activity.
	 */
	public Map<String, Collection<String>> buildActivityRuntimeMap(DkDataModel dataModel, String name, boolean isOutput){
		return schemaReader.buildActivityOutput(dataModel, name,isOutput);
	}
	
	public void handleActivitySchema(DkDataModel dataModel) throws IOException{
		schemaReader.handleActivitySchema(dataModel);
	}
	
	/**
	 * Returns the context map, GUID list and HTML list strings in that order.
	 */
	public String[] getActivityDocInfo(DkDataModel dataModel) {
		return documentGenerator.generateActivityDocInfo(dataModel);
	}
	
	/**
	 * Unlike most methods here, this and the next two call static methods rather than a helper
	 * owned by the adapter.
	 */
	public Set<String> buildSharedResourceImportPackages(DkDataModel dataModel){
		return SharedResourceManager.buildSharedResourceImportPackages(dataModel);
	}
	
	public Map<String,SharedResourceInfo> getSharedResources(DkDataModel dataModel, DkResource dkResource) {
		return SharedResourceManager.buildSharedResources(dataModel, dkResource);
	}
	
	public Set<String> buildRuntimeSharedResourceImport(DkResource dkResource)
	{
		return SharedResourceManager.buildRuntimeSharedResourceImport(dkResource);
	}
}
