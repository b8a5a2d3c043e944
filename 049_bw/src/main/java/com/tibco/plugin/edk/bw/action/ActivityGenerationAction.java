/*
 * Adds the activity-related generation operations to the shared ICodeGenerate in a fixed order.
 * The operations cover the schema, the Ecore model, project structure and content, the icon, and
 * multiple-source structure and content. Each is built from the same data model and adapter.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.generator.operation.EcoreGenerateOperation;
import com.tibco.plugin.edk.bw.generator.operation.IconGenerateOperation;
import com.tibco.plugin.edk.bw.generator.operation.MultipleSrcContentGenerateOperation;
import com.tibco.plugin.edk.bw.generator.operation.MultipleSrcStructureGenerateOperation;
import com.tibco.plugin.edk.bw.generator.operation.ProjectContentGenerateOperation;
import com.tibco.plugin.edk.bw.generator.operation.ProjectStructureGenerateOperation;
import com.tibco.plugin.edk.bw.generator.operation.SchemaGenerateOperation;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class ActivityGenerationAction implements ICodeGenerateAction {

	@Override
	public void execute(DkDataModel dataModel, ICodeGenerate codeGenerate,
			CodeGenerateAdapter codeGenerateAdapter) throws Exception {
		// Operations are only added here. CodeGenerationFacade.codeGeneration calls
		// notifyOperations once, after every selected action has added its operations. It calls
		// this action only when palette code generation is on, right after
		// DocumentGenerationAction.
		codeGenerate.addOperation(new SchemaGenerateOperation(dataModel,
				codeGenerateAdapter));
		codeGenerate.addOperation(new EcoreGenerateOperation(dataModel,
				codeGenerateAdapter));
		codeGenerate.addOperation(new ProjectStructureGenerateOperation(
				dataModel, codeGenerateAdapter));
		codeGenerate.addOperation(new ProjectContentGenerateOperation(
				dataModel, codeGenerateAdapter));
		codeGenerate.addOperation(new IconGenerateOperation(dataModel,
				codeGenerateAdapter));
		codeGenerate
				.addOperation(new MultipleSrcStructureGenerateOperation(dataModel,
						codeGenerateAdapter));
		codeGenerate
				.addOperation(new MultipleSrcContentGenerateOperation(dataModel,
						codeGenerateAdapter));
	}

}
