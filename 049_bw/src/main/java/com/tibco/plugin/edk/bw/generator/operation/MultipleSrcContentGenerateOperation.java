/*
 * Generates each resource's source from templates, then deletes runtime fault classes that the
 * project's mix of resources does not need. For every selected resource whose type is not
 * "Abstract", generateExecute stores the resource name and runtime name on the shared data model.
 * It then runs several template passes in a fixed order: design, resource schema, default fault,
 * customer tabs, model, runtime and runtime fault. Each pass follows the same pattern:
 * initWorkflow with a template folder, then an ensure method fills the shared artifact's name,
 * output path and context, then doGeneration runs. Every helper finds the resource it works on
 * through dataModel.getCurrentResourceName().
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;
import com.tibco.tools.updatesite.devkit.utils.FileUtil;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MultipleSrcContentGenerateOperation extends CodeGenerateOperation {
	
	/**
	 * Template folder roots passed to initWorkflow; the multiple-source content root gets
	 * "design", "model" or "runtime" appended before use.
	 */
	private static final String PLUGIN_CUSTOMER_TAB_MULTIPLESRC_TEMPLATE = "templates/palette/customertab/"; //$NON-NLS-N$
	private static final String PLUGIN_RESOURCE_SCHEMA_MULTIPLESRC_TEMPLATE = "templates/palette/schema/"; //$NON-NLS-N$
	private static final String PLUGIN_RESOURCE_FAULT_XSD_TEMPLATE ="templates/palette/fault/xsd/";
	private static final String PLUGIN_RESOURCE_FAULT_JAVA_TEMPLATE ="templates/palette/fault/java/";
	private static final String PLUGIN_MULTIPLESRC_CONTENT_TEMPLATE = "templates/palette/multiplesrccontent/"; //$NON-NLS-N$
	private static final String PLUGIN_MULTIPLE_FAULT_TEMPLATE = "templates/palette/fault/runtime/";

	public MultipleSrcContentGenerateOperation(DkDataModel dataModel, CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}
	
	@Override
	public void generateExecute() throws Exception {
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_CONTENT_START);
		// Maps resource name to resource type; entries typed "Abstract" (in any case) are skipped,
		// so abstract resources only contribute through inheritance.
		Map<String, String> selectedObjects = codeGenerateAdapter.getNeedGenerateResourceMap(dataModel);
		Set<Entry<String, String>> selectedObjectsSet = selectedObjects.entrySet();
		// Loaded once before the loop and shared by every resource; generateCustomerTabSrc picks
		// out the current resource's tab set.
		Map<String, Set<String>> tabsInfoMap = codeGenerateAdapter.loadActivitiesTabConfigration(dataModel);
		
		for (Iterator<Entry<String, String>> it = selectedObjectsSet.iterator(); it.hasNext();) {
			Entry<String, String> entry = it.next();
			
			/*
			 * set RuntimeResource, let the PLUGIN_MULTIPLESRC_CONTENT_TEMPLATE (runtime) to use for input.
			 */
			if(!"Abstract".equalsIgnoreCase(entry.getValue())) {
				// Must come first in the iteration, because every ensure and generate helper below
				// reads the current resource from the data model rather than from a parameter.
				dataModel.setCurrentResourceName(entry.getKey().toString());
				dataModel.setRuntimeResource(getRuntimeActivityName(entry));
				
				// The design pass comes first. The schema, default fault and customer tab passes
				// then run for this resource before the model and runtime passes.
				initWorkflow(PLUGIN_MULTIPLESRC_CONTENT_TEMPLATE + "design");
				ensureMultipleContentArtifact("design");
				doGeneration();
				
				generateResourceSchemaFile(dataModel);
				
				generateResourceFaultFile(dataModel);
								
				generateCustomerTabSrc(tabsInfoMap,entry.getKey());
				
				initWorkflow(PLUGIN_MULTIPLESRC_CONTENT_TEMPLATE + "model");
				ensureMultipleContentArtifact("model");
				doGeneration();
				
				initWorkflow(PLUGIN_MULTIPLESRC_CONTENT_TEMPLATE + "runtime");
				ensureMultipleContentArtifact("runtime");
				doGeneration();
				

				// Runs after the runtime pass and reuses its output path with "fault" appended.
				generateRuntimeFaultSrc(dataModel);
						
			}
		}
		//if isContainEventSource,then Remove the runtime java file(ActivityBaseException,PluginException).
		removeInvalidFaultFile(dataModel);
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_CONTENT_END);
	}
	
	/**
	 * Fills the shared artifact for one content pass, keyed by "design", "runtime" or any other
	 * key (here "model"). The keys common to all passes are written first, then the pass-specific
	 * ones.
	 */
	private void ensureMultipleContentArtifact(String projectNameKey)throws Exception {
		// Only the design pass puts a lower-cased resource folder into the output path; the model
		// and runtime passes get an empty string.
		String pathSelectedObject = "";
		
		if("design".equals(projectNameKey)){
			pathSelectedObject = dataModel.getCurrentResourceName().toLowerCase();
		}
		
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(FilePathGenerator.getMultipleContentArtifactOutputPath(dataModel,projectNameKey,pathSelectedObject));
		Map<String, Object> context = artifact.getArtifactContext();
		
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/pdk_version",dataModel.getPdkVersion());
		
		context.put("/bwext/plugininfo/runtime_activity",dataModel.getRuntimeResource());
		
		context.put("/bwext/plugininfo/ecore_attribute", codeGenerateAdapter.getUIConfigInfoList(dataModel));
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
	
		context.put("/bwext/plugininfo/ecore_current_object",TemplateUtils.camelCase(dataModel.getCurrentResourceName()));
		context.put("/bwext/plugininfo/ecore_package",codeGenerateAdapter.getePackage(dataModel).getName());
		context.put("/bwext/plugininfo/ecore_selected_objects",codeGenerateAdapter.getNeedGenerateResourceMap(dataModel));
		
		// May be null if the name is not found; the runtime branch checks for this, while the
		// design branch uses it directly.
		DkResource activity = DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName());
		
		if("design".equals(projectNameKey)){	
			// design time context key-value.
			DkAttribute attributeHasSr = getAttributeContainsSR(dataModel, activity);
			// The attribute is exposed to templates only when it is also a required field;
			// otherwise the key is left unset.
			if(attributeHasSr!=null && attributeHasSr.isRequiredField())
				context.put("/bwext/plugininfo/attribute_contain_sr", attributeHasSr);
			context.put("/bwext/plugininfo/schema_type",activity.getSchemaType());		
			
			//~ add context key-value for the customer_tab
			context.put("/bwext/plugininfo/customer_tab_info",codeGenerateAdapter.loadConfigInfo(dataModel));
			//~ add context key-value for customer_tab end
			context.put("/bwext/plugininfo/activity_ecore_current_object_attributes_map",codeGenerateAdapter.getCurrentAttributesTypeMap(dataModel));
			context.put("/bwext/plugininfo/schema_properties",codeGenerateAdapter.parseSchemaFile(dataModel));
			context.put("/bwext/plugininfo/schema_referenced",activity.getSchemaReferenced());
						
			// add for the date type
			context.put("/bwext/plugininfo/activity_date_type_import", codeGenerateAdapter.getDateTypeImportList(dataModel));
		}else if("runtime".equals(projectNameKey)){
			// Runtime keys are added only when the current resource is found in the model.
			if(activity != null){
				context.put("/bwext/plugininfo/schema_type",activity.getSchemaType());
				context.put("/bwext/plugininfo/activity_output_type",activity.getOutputName());
				// The true flag here differs from the false used for fault outputs in
				// ensureMultipleFaultArtifact.
				Map<String,Collection<String>> activityRuntimeMap = codeGenerateAdapter.buildActivityRuntimeMap(dataModel,activity.getOutputName(),true);
				context.put("/bwext/plugininfo/activity_runtime_output_map",activityRuntimeMap);
				context.put("/bwext/plugininfo/sharedresource_import",codeGenerateAdapter.buildRuntimeSharedResourceImport(activity));
				context.put("/bwext/plugininfo/sharedresource_definition",codeGenerateAdapter.getSharedResources(dataModel, activity));
			}
		}else{
			// Used for the "model" pass; this key has no "/bwext/plugininfo/" prefix, unlike the
			// others.
			context.put("ecore_attribute_information_activity_validator", codeGenerateAdapter.getCurrentAttributesMapForValidator(dataModel));
		}
	}
	
	/**
	 * Returns the first attribute whose control type is "PropertyField", searching the extended
	 * resource chain before the resource's own attributes. So ancestors win: if A extends B and
	 * both have such an attribute, B's is returned.
	 */
	private DkAttribute getAttributeContainsSR(DkDataModel datamodel, DkResource activity){
		if(activity.getExtendsResourceName()!=null){
			DkResource parentActivity = DkModelUtils.getResource(datamodel, activity.getExtendsResourceName());
			DkAttribute result = getAttributeContainsSR(datamodel, parentActivity);
			if(result!=null)
				return result;
		}
		
		for(Object o: activity.getAttributes()){
			DkAttribute a = (DkAttribute)o;
			if("PropertyField".equals(a.getControlType())){
				return a;
			}
		}
		return null;
	}
 
	
	   
	/**
	 * Emits one runtime fault class per schema fault of the current resource, or a single default
	 * one when it has none. Abstract resources and resources not flagged for generation produce
	 * nothing.
	 */
	private void generateRuntimeFaultSrc(DkDataModel dataModel) throws OperationException {
		
		DkResource currentResource = DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName());
		// The workflow is initialised before the skip check, so it is set even when nothing is
		// generated.
		initWorkflow(PLUGIN_MULTIPLE_FAULT_TEMPLATE);
		if("Abstract".equalsIgnoreCase(currentResource.getResourceType()) || !currentResource.isNeedToGenerate()){
			return;
		}else {
			if(!currentResource.getSchemaFaults().isEmpty()){
				for(DkSchemaFault schemaFault:currentResource.getSchemaFaults()){
					ensureMultipleFaultArtifact(currentResource.getResourceName(),schemaFault.getFaultValue());
					doGeneration();
				}
			}else{
					// An empty fault name makes ensureMultipleFaultArtifact fall back to the
					// plugin's default exception name.
					ensureMultipleFaultArtifact(currentResource.getResourceName(),"");
					doGeneration();
			}
		}
	}
	
	/**
	 * Sets the output path to the runtime content path (with no resource folder) plus "fault". The
	 * fault name is derived from faultName: if empty, the alias plus "PluginException" is used,
	 * e.g. alias "Foo" gives "FooPluginException".
	 */
	private void ensureMultipleFaultArtifact(String activityName,String faultName){
		Map<String, Object> context = artifact.getArtifactContext();
		
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(FilePathGenerator.getMultipleContentArtifactOutputPath(dataModel,"runtime","")+"fault");
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
		
		context.put("/bwext/plugininfo/activity_name", activityName);
		Map<String,Collection<String>> activityFaultMap = codeGenerateAdapter.buildActivityRuntimeMap(dataModel,faultName,false);
		if(faultName.isEmpty()){
			context.put("/bwext/plugininfo/fault", dataModel.getProjectAlias() + "PluginException");
		}else{
			context.put("/bwext/plugininfo/fault", faultName);
		}
			
		context.put("/bwext/plugininfo/fault_output", activityFaultMap);
	}
	
	/**
	 * Scans all resources in the model, not only the selected ones, classifying them as event
	 * sources ("Process Starter" or "Signal-In") or normal non-abstract resources, and deletes
	 * fault class files accordingly.
	 */
	private void removeInvalidFaultFile(DkDataModel model){
		boolean isContainEventSource = false;
		boolean isContainNormalSource = false;
		boolean hasNormalSourceWithoutFault = false;
		for(Object o : dataModel.getResources()){
			DkResource object = (DkResource)o;
			if("Process Starter".equals(object.getResourceType())||"Signal-In".equals(object.getResourceType())){
				isContainEventSource = true;
			}else{
					if(!"Abstract".equalsIgnoreCase(object.getResourceType())){
						isContainNormalSource = true;
						if(object.getSchemaFaults().isEmpty()){
							hasNormalSourceWithoutFault = true;
						}
					}
			}
		}
		
		// Only event sources: the activity base and plugin exception files are removed.
		if(isContainEventSource && !isContainNormalSource){
			String parrentClassFilePath = FilePathGenerator.getRuntimeFaultFilePath(dataModel,dataModel.getProjectAlias() + "ActivityBaseException.java");
			String childClassFilePath = FilePathGenerator.getRuntimeFaultFilePath(dataModel,dataModel.getProjectAlias() + "PluginException.java");
			FileUtil.deleteFile(parrentClassFilePath);
			FileUtil.deleteFile(childClassFilePath);
		}else if(!isContainEventSource && isContainNormalSource){
			String eventSourceClassFilePath = FilePathGenerator.getRuntimeFaultFilePath(dataModel,dataModel.getProjectAlias() + "EventSourceFaultException.java");
			FileUtil.deleteFile(eventSourceClassFilePath);
		}else if(hasNormalSourceWithoutFault == false){
			String defaultClassFilePath = FilePathGenerator.getRuntimeFaultFilePath(dataModel, TemplateUtils.camelCase(dataModel.getProjectAlias()) + "PluginException.java");
			FileUtil.deleteFile(defaultClassFilePath);
		}
		
	}
	
	private void generateResourceSchemaFile(DkDataModel dataModel)throws OperationException{
		String currentSelectedObject = dataModel.getCurrentResourceName();
		DkResource currentlyActivity = DkModelUtils.getResource(dataModel, currentSelectedObject);
		// Because && binds tighter than ||, the schema-type check guards only the input-name test.
		// A non-empty output name or any schema fault triggers generation whatever the schema
		// type; e.g. another schema type with output "Out" still generates.
		if( (Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(currentlyActivity.getSchemaType()) ||
			 Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(currentlyActivity.getSchemaType())) &&
			 currentlyActivity.getInputName()!=null && !"".equals(currentlyActivity.getInputName()) ||
			 currentlyActivity.getOutputName()!=null && !"".equals(currentlyActivity.getOutputName()) ||
			 !currentlyActivity.getSchemaFaults().isEmpty() ) {
			BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA_SRC_START);
		    initWorkflow(PLUGIN_RESOURCE_SCHEMA_MULTIPLESRC_TEMPLATE);
		    	

			ensureResourceSchemaArtifact();
			doGeneration();
			BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_SCHEMA_SRC_END);
		}
	}
	/*
	 * Add the default fault files for each resource(Activity) that has no schema faults.
	 */
	private void generateResourceFaultFile(DkDataModel dataModel)throws OperationException{
		String currentSelectedObject = dataModel.getCurrentResourceName();
		DkResource currentlyActivity = DkModelUtils.getResource(dataModel, currentSelectedObject);
		// Only non-event-source resources without schema faults get default fault files, matching
		// the fallback in generateRuntimeFaultSrc.
		if(!currentlyActivity.getResourceType().equals("Process Starter")&&
		   !currentlyActivity.getResourceType().equals("Signal-In")&&
		   currentlyActivity.getSchemaFaults().isEmpty()){
			BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_FAULT_START);
			// The shared default fault XSD is generated only when that file does not already
			// exist; the Java fault source is generated every time.
			if(!(new File(FilePathGenerator.getActivityDefaultFaultXSDFilePath(dataModel)).exists())){
				initWorkflow(PLUGIN_RESOURCE_FAULT_XSD_TEMPLATE);
				ensureResourceFaultXSDArtifact();
				doGeneration();
			}
			initWorkflow(PLUGIN_RESOURCE_FAULT_JAVA_TEMPLATE);
			ensureResourceFaultJavaArtifact();
			doGeneration();
			BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_RESOURCE_FAULT_END);
		}
	}
	
	/*
	 * Add for the Resource java file
	 */
	private void ensureResourceFaultJavaArtifact() {
		artifact.setName(dataModel.getProjectAlias());
		// Java fault output goes under the schema base path, with a trailing slash appended.
		artifact.setOutput(FilePathGenerator.getSchemaBasePath(dataModel)+"/");
		Map<String, Object> context = artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
	}
	/*
	 * Add for the Resource xsd file
	 */
	private void ensureResourceFaultXSDArtifact() {
		artifact.setName(dataModel.getProjectAlias());
		// The XSD goes into the "schema" folder of the design project location.
		artifact.setOutput(FilePathGenerator.getProjectLocation(dataModel,"design")+"/"+"schema"+"/");
		Map<String, Object> context = artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
	}
	
	
	private void generateCustomerTabSrc(Map<String, Set<String>> tabsInfoMap ,String activityName) throws OperationException {
		// Does nothing for a null or empty tab map; activityName is not used, and the current
		// resource is read from the data model instead.
		if ((tabsInfoMap != null) && tabsInfoMap.size() > 0) {
			generateMultipleCustomerTabSrc(tabsInfoMap); 
		}
	}


	/**
	 * @param tabsInfoMap
	 * @throws OperationException
	 */
	private void generateMultipleCustomerTabSrc(Map<String, Set<String>> tabsInfoMap)
			throws OperationException {
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CUSTOMER_TAB_MULTIPLE_SRC_START);
		initWorkflow(PLUGIN_CUSTOMER_TAB_MULTIPLESRC_TEMPLATE);
		// Tab names for the current resource; each one gets its own artifact fill and generation
		// run, and the workflow is initialised once for all of them.
		Set<String> tabs = tabsInfoMap.get(dataModel.getCurrentResourceName());
		
		for(String c : tabs){
			ensureCustomerTabMultipleArtifact(c);
			doGeneration();
		}
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CUSTOMER_TAB_MULTIPLE_SRC_END);
	}
	
	/**
	 * Output goes to the resource design Java path, with the parsed schema properties and
	 * referenced schemas of the current resource as context.
	 */
	private void ensureResourceSchemaArtifact() throws OperationException {
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(FilePathGenerator.getResourceDesignJavaFilePath(dataModel));
		Map<String, Object> context = artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
		context.put("/bwext/plugininfo/ecore_current_object",TemplateUtils.camelCase(dataModel.getCurrentResourceName()));
		context.put("/bwext/plugininfo/ecore_selected_objects",codeGenerateAdapter.getNeedGenerateResourceMap(dataModel));
		
		context.put("/bwext/plugininfo/schema_properties",codeGenerateAdapter.parseSchemaFile(dataModel));
		context.put("/bwext/plugininfo/schema_referenced",DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName()).getSchemaReferenced());
	}
	private void ensureCustomerTabMultipleArtifact(String sectionName) throws OperationException {
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(FilePathGenerator.getResourceDesignJavaFilePath(dataModel));
		Map<String, Object> context = artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
		context.put("/bwext/plugininfo/ecore_current_object",TemplateUtils.camelCase(dataModel.getCurrentResourceName()));
		context.put("/bwext/plugininfo/ecore_package",codeGenerateAdapter.getePackage(dataModel).getName());
		context.put("/bwext/plugininfo/runtime_activity",dataModel.getRuntimeResource());
		context.put("/bwext/plugininfo/customer_tab_name", sectionName);
		context.put("/bwext/plugininfo/customer_tab_info",codeGenerateAdapter.getCustomerTabMap(dataModel).get(sectionName));
		// Help link built as doc base path + "GUID-" + the resource's help UUID + ".html"; e.g.
		// UUID "abc" gives base + "GUID-abc.html".
		context.put("/bwext/plugininfo/activity_doc_url",FilePathGenerator.getActivityDocBasePath(dataModel)+"GUID-"+ DkModelUtils.getResource(dataModel, dataModel.getCurrentResourceName()).getHelpDocUUID()+".html");
	}
}
