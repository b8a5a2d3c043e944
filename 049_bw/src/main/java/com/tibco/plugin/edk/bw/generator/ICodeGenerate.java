/*
 * Contract for registering, removing and running generation operations together.
 */
package com.tibco.plugin.edk.bw.generator;

public interface ICodeGenerate {

	void addOperation(IGenerateOperation operation);
	
	void deleteOperation(IGenerateOperation operation);
	
	void notifyOperations() throws Exception;
}
