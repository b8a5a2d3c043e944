/*
 * Adds a single ConfigFileGenerateOperation, built from the data model and adapter, to the shared
 * ICodeGenerate.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.generator.operation.ConfigFileGenerateOperation;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class ConfigFileGenerationAction implements ICodeGenerateAction {

    @Override
    public void execute(DkDataModel dataModel, ICodeGenerate codeGenerate,
            CodeGenerateAdapter codeGenerateAdapter) throws Exception {
        // CodeGenerationFacade runs this action on every generation run, regardless of the model's
        // flags.
        codeGenerate.addOperation(new ConfigFileGenerateOperation(dataModel,
                codeGenerateAdapter));
    }

}
