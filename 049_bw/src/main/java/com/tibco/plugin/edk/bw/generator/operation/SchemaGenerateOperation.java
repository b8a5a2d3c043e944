/*
 * Adapts activity schema handling to the IGenerateOperation interface: it keeps the data model and
 * adapter given at construction, and each update call passes that model to the adapter's
 * handleActivitySchema, letting IOException propagate.
 */
package com.tibco.plugin.edk.bw.generator.operation;

import com.tibco.plugin.edk.bw.generator.IGenerateOperation;
import com.tibco.plugin.edk.bw.generator.adapter.CodeGenerateAdapter;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;

import java.io.IOException;

public class SchemaGenerateOperation implements IGenerateOperation {
	private DkDataModel dataModel = null;
	private CodeGenerateAdapter codeGenerateAdapter = null;

	public SchemaGenerateOperation(DkDataModel dataModel,
			CodeGenerateAdapter codeGenerateAdapter) {
		this.dataModel = dataModel;
		this.codeGenerateAdapter = codeGenerateAdapter;
	}

	@Override
	public void update() throws IOException {
		codeGenerateAdapter.handleActivitySchema(dataModel);
	}
}
