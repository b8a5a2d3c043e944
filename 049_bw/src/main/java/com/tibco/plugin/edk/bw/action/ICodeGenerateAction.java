package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

/**
 * Interface for all of the action of code generation
 * 
 */
public interface ICodeGenerateAction {
	/**
	 * Implementations add operations to codeGenerate and do not run them; running happens when
	 * notifyOperations is called.
	 */
	void execute(DkDataModel dataModel, ICodeGenerate codeGenerate,
			CodeGenerateAdapter codeGenerateAdapter) throws Exception;
}
