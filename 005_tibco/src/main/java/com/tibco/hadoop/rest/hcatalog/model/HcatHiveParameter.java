/*
 * Mutable bean with the inputs for a Hive job: inline script text or a script file path, a define
 * string, a status directory and an isFileBase flag, with plain accessors.
 */
package com.tibco.hadoop.rest.hcatalog.model;

public class HcatHiveParameter {

	public String getHiveScript() {
		return hiveScript;
	}

	public void setHiveScript(String hiveScript) {
		this.hiveScript = hiveScript;
	}

	public String getHiveFilePath() {
		return hiveFilePath;
	}

	public void setHiveFilePath(String hiveFilePath) {
		this.hiveFilePath = hiveFilePath;
	}

	public String getDefine() {
		return define;
	}

	public void setDefine(String define) {
		this.define = define;
	}

	public String getStatusdir() {
		return statusdir;
	}

	public void setStatusdir(String statusdir) {
		this.statusdir = statusdir;
	}

	public boolean isFileBase() {
		return isFileBase;
	}

	public void setFileBase(boolean isFileBase) {
		this.isFileBase = isFileBase;
	}

	// execute
	private String hiveScript;
	// file
	private String hiveFilePath;

	private String define;

	private String statusdir;
	/**
	 * Defaults to false, and nothing here checks it against hiveScript or hiveFilePath.
	 */
	private boolean isFileBase;

}
