/*
 * One generation step, run when its owner notifies its operations.
 */
package com.tibco.plugin.edk.bw.generator;

public interface IGenerateOperation {

	void update() throws Exception;	
}
