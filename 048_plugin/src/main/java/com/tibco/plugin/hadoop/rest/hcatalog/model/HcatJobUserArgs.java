/*
 * Groups a job's user arguments as eight String fields, each with a plain getter and setter. No
 * value is validated, trimmed or defaulted, so every field starts null until it is set.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

public class HcatJobUserArgs {
	
	private String statusdir;
	private String files;
	private String define;
	/**
	 * A String rather than a boolean, so the text is kept exactly as given.
	 */
	private String enablelog;
	/**
	 * execute and file are independent fields; nothing here requires that only one of them is set.
	 */
	private String execute;
	private String username;
	private String file;
	private String callback;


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

	public String getDefine() {
		return define;
	}

	public void setDefine(String define) {
		this.define = define;
	}

	public String getEnablelog() {
		return enablelog;
	}

	public void setEnablelog(String enablelog) {
		this.enablelog = enablelog;
	}

	public String getExecute() {
		return execute;
	}

	public void setExecute(String execute) {
		this.execute = execute;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

}
