/*
 * Adds a single ImportProjectsOperation for the data model to the shared ICodeGenerate.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.generator.operation.ImportProjectsOperation;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class GeneratedProjectImportAction implements ICodeGenerateAction {

    @Override
    public void execute(DkDataModel dataModel, ICodeGenerate codeGenerate,
            CodeGenerateAdapter codeGenerateAdapter) throws Exception {
        // Unlike the other actions, this operation is built from the data model alone and takes no
        // adapter.
        codeGenerate.addOperation(new ImportProjectsOperation(dataModel));
    }

}
