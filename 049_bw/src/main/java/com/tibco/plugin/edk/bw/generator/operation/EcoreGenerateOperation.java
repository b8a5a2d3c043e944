/*
 * Prepares the ecore model for the palette. When the model is being created for the first time, it
 * generates a default ecore from a template into the palette folder and records that file's path
 * in the data model. On later runs it stores the current resources into the existing ecore through
 * the adapter, which relies on the path recorded earlier.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.util.Map;

public class EcoreGenerateOperation extends CodeGenerateOperation {
	
	private static final String PLUGIN_DEFAULT_ECORE_TEMPLATE = "templates/palette/defaultecore/";

	public EcoreGenerateOperation(DkDataModel dataModel, CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}
	
	@Override
	public void generateExecute() throws Exception {
		
		if(dataModel.isFirstTimeCreate()) {
			
			generateBwPluginActivityEcoreFile();
		} else {
			
			codeGenerateAdapter.saveResourcesToEcore(dataModel);
		}
	}
	
	private void generateBwPluginActivityEcoreFile() throws OperationException  {
		
		BwDevKitPlugin.getDefault().getLogger()
					.info(LogMessages.MESSAGE_ACTIVITY_GENERATE_DEFAULT_ECORE_START);
		
		initWorkflow(PLUGIN_DEFAULT_ECORE_TEMPLATE);
		ensureActivityEcoreArtifact();
		doGeneration();
		// The path is set only after generation, and other steps that read the ecore take it from
		// here.
		dataModel.setResourceEcorePath(FilePathGenerator.createGeneratedEcorePath(dataModel, dataModel.getOutputLocation()));
		BwDevKitPlugin.getDefault().getLogger()
		.info(LogMessages.MESSAGE_ACTIVITY_GENERATE_DEFAULT_ECORE_END);
	}
	
	private void ensureActivityEcoreArtifact() throws OperationException {
		
		artifact.setName(dataModel.getProjectAlias());

		artifact.setOutput(dataModel.getOutputLocation() + '/'
				+ "palette");
		
		Map<String, Object> context = artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
    	// The whole resource list goes to the template, including abstract resources.
    	context.put("/bwext/plugininfo/ecore_activity_list", dataModel.getResources());
	}
}
