/*
 * Adds a single DocumentGenerateOperation, built from the data model and adapter, to the shared
 * ICodeGenerate.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.generator.operation.DocumentGenerateOperation;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class DocumentGenerationAction implements ICodeGenerateAction {

	@Override
	public void execute(DkDataModel dataModel, ICodeGenerate codeGenerate,
			CodeGenerateAdapter codeGenerateAdapter) throws Exception {
		// The facade runs this only when palette code generation is on, just before
		// ActivityGenerationAction.
		codeGenerate.addOperation(new DocumentGenerateOperation(dataModel,
                codeGenerateAdapter));
	}

}
