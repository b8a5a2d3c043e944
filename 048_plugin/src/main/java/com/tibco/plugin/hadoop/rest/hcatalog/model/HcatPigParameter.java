/*
 * Holds Pig job settings: script text, script file path, status directory, files, an argument list
 * and the boolean isFileBase, which starts false. Accessors store and return values as given.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.List;

public class HcatPigParameter {
	private String pigScript;
	private String pigFilePath;
	private String statusdir;
	private String files;
	private boolean isFileBase;
	private List<String> arguments;
	
	
	
	public List<String> getArguments() {
		return arguments;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getArguments;
	 * the list is null until set.
	 */
	public void setArguments(List<String> arguments) {
		this.arguments = arguments;
	}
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
	
	

}
