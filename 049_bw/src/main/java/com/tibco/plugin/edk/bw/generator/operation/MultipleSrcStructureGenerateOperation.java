/*
 * Generates the palette structure sources, with one template run for each selected resource whose
 * type is not "Abstract". For each such resource, generateExecute sets the current and runtime
 * resource names on the shared data model. It then initialises the structure workflow, fills the
 * shared artifact through ensureMultipleStructureArtifact, and calls doGeneration, in that order.
 * The artifact context is built from the data model's current state, so the names must be set
 * before it is filled.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MultipleSrcStructureGenerateOperation extends CodeGenerateOperation {
	
	private static final String PLUGIN_MULTIPLESRC_STRUCTURE_TEMPLATE = "templates/palette/multiplesrcstructure/"; //$NON-NLS-1$
	
	public MultipleSrcStructureGenerateOperation(DkDataModel dataModel, CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}
	
	@Override
	public void generateExecute() throws Exception {
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_STRUCTURE_START);
		Map<String, String> selectedObjects = codeGenerateAdapter.getNeedGenerateResourceMap(dataModel);
		Set<Entry<String, String>> selectedObjectsSet = selectedObjects.entrySet();
		for (Iterator<Entry<String, String>> it = selectedObjectsSet.iterator(); it.hasNext();) {
			Entry<String, String> entry = it.next();
			/*
			 * set RuntimeResource, let the PLUGIN_MULTIPLESRC_STRUCTURE_TEMPLATE to use for input.
			 */
			if(!"Abstract".equalsIgnoreCase(entry.getValue())) {
				// Must be set before ensureMultipleStructureArtifact, which reads the current and
				// runtime resource from the data model.
				dataModel.setCurrentResourceName(entry.getKey().toString());
				dataModel.setRuntimeResource(getRuntimeActivityName(entry));
				
				initWorkflow(PLUGIN_MULTIPLESRC_STRUCTURE_TEMPLATE);
				ensureMultipleStructureArtifact();
				doGeneration();
			}
		}
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_MULTIPLE_SRC_STRUCTURE_END);
	}
	
	
	private void ensureMultipleStructureArtifact() throws OperationException {
		artifact.setName(dataModel.getProjectAlias());
		// Every resource writes under the same "palette" folder of the output location.
		artifact.setOutput(dataModel.getOutputLocation()+"/"+"palette");
		Map<String, Object> context = artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
		context.put("/bwext/plugininfo/runtime_activity",dataModel.getRuntimeResource());
		
		context.put("/bwext/plugininfo/ecore_attribute",codeGenerateAdapter.getUIConfigInfoList(dataModel));
		// The raw resource name is passed here, whereas the content operation passes a camel-cased
		// one under this key.
		context.put("/bwext/plugininfo/ecore_current_object",dataModel.getCurrentResourceName());
	}
}
