/*
 * Mutable bean with the inputs for a Pig job: an inline script or a script file path, an argument
 * list, a status directory, a files string and an isFileBase flag, with no checks between them.
 */
package com.tibco.hadoop.rest.hcatalog.model;

import java.util.List;

public class HcatPigParameter {
	
	public String getPigScript() {
		return pigScript;
	}
	public void setPigScript(String pigScript) {
		this.pigScript = pigScript;
	}
	public String getPigFilePath() {
		return pigFilePath;
	}
	public void setPigFilePath(String pigFilePath) {
		this.pigFilePath = pigFilePath;
	}
	public String getStatusdir() {
		return statusdir;
	}
	public void setStatusdir(String statusdir) {
		this.statusdir = statusdir;
	}
	public String getFiles() {
		return files;
	}
	public void setFiles(String files) {
		this.files = files;
	}
	public boolean isFileBase() {
		return isFileBase;
	}
	public void setFileBase(boolean isFileBase) {
		this.isFileBase = isFileBase;
	}
	public List<String> getArguments() {
		return arguments;
	}
	public void setArguments(List<String> arguments) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// getArguments.
		this.arguments = arguments;
	}
	//execute
	private String pigScript;
	//file
	private String pigFilePath;
	//arg
	private List<String> arguments;
	
	private String statusdir;
	//files
	private String files;
	private boolean isFileBase;
}
