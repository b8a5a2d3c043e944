/*
 * Keeps an ordered list of generation operations and runs them in the order they were added.
 * Adding null throws, and adding an operation already present by equals is ignored. An exception
 * from one operation stops the remaining ones.
 */
package com.tibco.plugin.edk.bw.generator;

import java.util.ArrayList;
import java.util.List;

public class CodeGenerate implements ICodeGenerate {

	private List<IGenerateOperation> operationList = new ArrayList<IGenerateOperation>();

	public void addOperation(IGenerateOperation operation) {

		if (operation == null) {
			throw new NullPointerException();
		}

		if (!operationList.contains(operation)) {
			operationList.add(operation);
		}
	}

	public void deleteOperation(IGenerateOperation operation) {

		operationList.remove(operation);
	}

	public void notifyOperations() throws Exception {

		for (IGenerateOperation operation : operationList) {
			operation.update();
		}
	}

}
