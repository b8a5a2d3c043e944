/*
 * Generation step that writes the configuration file through the adapter. Any exception is printed
 * and swallowed, so operations after it still run.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.generator.IGenerateOperation;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class ConfigFileGenerateOperation implements IGenerateOperation {
	
	private DkDataModel dataModel = null;
	private CodeGenerateAdapter codeGenerateAdapter = null;

	public ConfigFileGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {

		this.dataModel = dataModel;
		this.codeGenerateAdapter = codeGenerateAdapter;
	}

	public void update() throws Exception {

		try {
			codeGenerateAdapter.saveConfigurationFile(dataModel);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
