/*
 * Runs the install template workflow into the model's output location. It fills the artifact
 * context with the plugin alias, base package name and several flags, all passed as the strings
 * "true" or "false".
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.exception.OperationException;

import java.util.Map;

public class InstallerGenerateOperation extends CodeGenerateOperation {
	private static final String INSTALL_TEMPLATE = "templates/install/"; //$NON-NLS-1$

	public InstallerGenerateOperation(DkDataModel dataModel, CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}

	public void generateExecute() throws Exception {
		this.initWorkflow(INSTALL_TEMPLATE);

		// The artifact is configured between initWorkflow and doGeneration, so the template sees
		// the name, output and context set below.
		ensureInstallArtifact();
		this.doGeneration();
	}

	private void ensureInstallArtifact() throws OperationException {
		this.artifact.setName(dataModel.getProjectAlias());
		this.artifact.setOutput(dataModel.getOutputLocation());

		Map<String, Object> context = this.artifact.getArtifactContext();
		context.put("/bwext/plugininfo/plugin_name", dataModel.getProjectAlias());
		context.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
		context.put("/bwext/plugininfo/samples_info", dataModel.isGenerateSampleFiles() ? "true" : "false"); //$NON-NLS-2$
		context.put("/bwext/plugininfo/migrator_generate", dataModel.isGeneratePaletteCode() ? "true" : "false"); //$NON-NLS-2$

		// Becomes "true" if palette code is generated or a resource ecore path is set. For
		// example, no palette code but an ecore path "res.ecore" still gives "true".
		String generateActivityFlag = "false"; //$NON-NLS-2$
		if (dataModel.isGeneratePaletteCode()
				|| (dataModel.getResourceEcorePath() != null && !"".equals(dataModel.getResourceEcorePath()))) {
			generateActivityFlag = "true"; //$NON-NLS-2$
		}
		context.put("/bwext/plugininfo/activity_generate", generateActivityFlag);
	}
}
