/*
 * Hands model project generation to the adapter given at construction, passing it the stored data
 * model; update is the only entry point.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.generator.IGenerateOperation;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class ModelProjectGenerateOperation implements IGenerateOperation {
		
	private DkDataModel dataModel = null;
	
	private CodeGenerateAdapter codeGenerateAdapter = null;

	public ModelProjectGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		this.dataModel = dataModel;
		this.codeGenerateAdapter = codeGenerateAdapter;
	}

	public void update() {
		// All the work is in the adapter; this class only binds it to the model.
		codeGenerateAdapter.modelProjectGenerate(dataModel);
	}

}
