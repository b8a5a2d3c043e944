/*
 * Generates the plugin's project content in three template passes (design, the model project's
 * custom utils source, then runtime), each reusing the inherited artifact, and afterwards prunes
 * the runtime utility files when no resource uses a schema. Each pass must call initWorkflow, then
 * fill the artifact, then doGeneration, in that order, because the artifact's output and context
 * are overwritten on every pass.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.tools.updatesite.devkit.utils.FileUtil;

import java.util.Map;

public class ProjectContentGenerateOperation extends CodeGenerateOperation {
	private static final String PLUGIN_CONTENT_TEMPLATE = "templates/palette/bwplugincontent/";

	public ProjectContentGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}

	@Override
	public void generateExecute() throws Exception {
		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CONTENT_START);

		initWorkflow(PLUGIN_CONTENT_TEMPLATE + "design");
		this.ensurePluginContentArtifact("design");
		this.doGeneration();

		initWorkflow(PLUGIN_CONTENT_TEMPLATE + "model/src-custom/utils");
		this.ensurePluginContentArtifact("src-custom");
		this.doGeneration();

		initWorkflow(PLUGIN_CONTENT_TEMPLATE + "runtime");
		this.ensurePluginContentArtifact("runtime");
		this.doGeneration();

		BwDevKitPlugin.getDefault().getLogger().info(LogMessages.MESSAGE_ACTIVITY_GENERATE_PLUGIN_PROJECT_CONTENT_END);
		removeInvalidFile();
	}

	/**
	 * Points the shared artifact at one pass's output and refreshes its template context; for
	 * example "src-custom" resolves the project location of "model" but the special output path of
	 * "src-custom", while "design" and "runtime" use their own name for both parts.
	 */
	private void ensurePluginContentArtifact(String pluginType)
			throws OperationException {
		String projectType = pluginType;
		// source folders live in the model project
		if(projectType.startsWith("src")){
			projectType = "model";
		}
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(FilePathGenerator.getProjectLocation(dataModel, projectType)+ FilePathGenerator.getPluginSpecialOutputPath(dataModel, pluginType));
		Map<String, Object> objectmap = artifact.getArtifactContext();
		objectmap.put("/bwext/plugininfo/plugin_full_name",dataModel.getProjectFullName());
		objectmap.put("/bwext/plugininfo/plugin_name",dataModel.getProjectAlias());
		objectmap.put("/bwext/plugininfo/plugin_package_name",dataModel.getPluginBasePackageName());
		objectmap.put("/bwext/plugininfo/message_resource",codeGenerateAdapter.loadMessagesResource(dataModel));
	}
	
	/**
	 * Checks each resource's schema type against the editor and file schema labels; if none match,
	 * including when there are no resources at all, the runtime palette util files are deleted, so
	 * this has to run after the runtime pass has produced them.
	 */
	private void removeInvalidFile(){
		boolean hasEditorSchemaType = false;
		boolean hasFileSchemaType = false;
		for(DkResource dkResource : dataModel.getResources()){
			if(Messages.CBResourceConfigPage_SCHEMA_TYPE_EDITOR.equals(dkResource.getSchemaType())){
				hasEditorSchemaType = true;
			}else if(Messages.CBResourceConfigPage_SCHEMA_TYPE_FILE.equals(dkResource.getSchemaType())){
				hasFileSchemaType = true;
			}
		}
		// the runtime util files are only needed when a schema is used
		if(!hasEditorSchemaType && !hasFileSchemaType){
			FileUtil.deleteFiles(FilePathGenerator.getRuntimePaletteUtilPath(dataModel));
		}
	}
}
