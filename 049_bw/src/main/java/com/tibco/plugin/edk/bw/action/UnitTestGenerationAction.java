/*
 * Adds a single UnitTestGenerateOperation, built from the data model and adapter, to the shared
 * ICodeGenerate.
 */
package com.tibco.plugin.edk.bw.action;

import com.tibco.plugin.edk.bw.generator.ICodeGenerate;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.generator.operation.UnitTestGenerateOperation;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

public class UnitTestGenerationAction implements ICodeGenerateAction {

    @Override
    public void execute(final DkDataModel dataModel,
            final ICodeGenerate codeGenerate,
            final CodeGenerateAdapter codeGenerateAdapter) throws Exception {
        // The facade runs this only when the model's unit test flag is set, after the palette
        // actions and before the installer action.
        codeGenerate.addOperation(new UnitTestGenerateOperation(dataModel,
                codeGenerateAdapter));
    }
}
