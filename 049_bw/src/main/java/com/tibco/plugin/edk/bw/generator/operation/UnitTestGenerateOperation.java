/*
 * Generates one unit test per resource from the unit-test template, reusing the inherited artifact
 * for each resource in the adapter's need-generate map.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.utils.FilePathGenerator;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UnitTestGenerateOperation extends CodeGenerateOperation {
	
	private static final String UNITTEST_TEMPLATE = "templates/unit-test";

	public UnitTestGenerateOperation(DkDataModel dataModel,CodeGenerateAdapter codeGenerateAdapter) {
		super(dataModel, codeGenerateAdapter);
	}

	@Override
	public void generateExecute() throws Exception {
		initWorkflow(UNITTEST_TEMPLATE);
		Map<String, String> nameMap = codeGenerateAdapter.getNeedGenerateResourceMap(dataModel);
		Set<Map.Entry<String, String>> selectedObjects = nameMap.entrySet();
		Iterator<Map.Entry<String, String>> iterator = selectedObjects.iterator();
		// Resources whose map value is Abstract are skipped; for the rest, the current resource
		// name and runtime resource are stored on the data model before the artifact is filled,
		// because ensurUnitTestArtifact reads them back from there.
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			if("Abstract".equals(entry.getValue())){
				continue;
			}
			dataModel.setCurrentResourceName(entry.getKey().toString());
			dataModel.setRuntimeResource(getRuntimeActivityName(entry));
			ensurUnitTestArtifact();
			this.doGeneration();
		}
	}

	/**
	 * Overwrites the artifact's output and context for the current resource; the current object
	 * name is camel-cased with TemplateUtils, and the full need-generate map is fetched again on
	 * each call.
	 */
	private void ensurUnitTestArtifact() {
		artifact.setName(dataModel.getProjectAlias());
		artifact.setOutput(FilePathGenerator.getUnitTestOutputPath(dataModel));
		Map<String, Object> objectmap = artifact.getArtifactContext();
		objectmap.put("/bwext/plugininfo/ecore_current_object",
				TemplateUtils.camelCase(dataModel.getCurrentResourceName()));
		objectmap.put("/bwext/plugininfo/plugin_package_name", dataModel.getPluginBasePackageName());
		objectmap.put("/bwext/plugininfo/runtime_activity", dataModel.getRuntimeResource());
		objectmap.put("/bwext/plugininfo/ecore_selected_objects",
				codeGenerateAdapter.getNeedGenerateResourceMap(dataModel));
	}
}
