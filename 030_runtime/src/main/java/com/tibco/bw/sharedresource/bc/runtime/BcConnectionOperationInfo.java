/*
 * Plain holder for one operation's name, its notify flag and the lists of input and output schema
 * descriptions; the setters store the given lists as they are, without copying.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import java.util.List;

public class BcConnectionOperationInfo {

	private String name;
	private boolean notify;
	private List<BcConnectionSchemaInfo> 	inputSchemas; 
	private List<BcConnectionSchemaInfo> 	outputSchemas;
		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isNotify() {
		return notify;
	}
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	public List<BcConnectionSchemaInfo> getInputSchemas() {
		return inputSchemas;
	}
	public void setInputSchemas(List<BcConnectionSchemaInfo> inputSchemas) {
		this.inputSchemas = inputSchemas;
	}
	public List<BcConnectionSchemaInfo> getOutputSchemas() {
		return outputSchemas;
	}
	public void setOutputSchemas(List<BcConnectionSchemaInfo> outputSchemas) {
		this.outputSchemas = outputSchemas;
	}

	
	
}
