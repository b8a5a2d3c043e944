/*
 * Holds Hive job settings as strings (script text, script file path, define and status directory)
 * plus the boolean isFileBase, which stays false until setFileBase is called. Accessors only store
 * and return values; nothing here checks which of script text or file path is filled.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

public class HcatHiveParameter {
	private String hiveScript;
	private String hiveFilePath;
	private String define;
	private String statusdir;
	private boolean isFileBase;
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
	

}
