/*
 * Plain holder for the settings of a MapReduce jar job; values are kept as given, with no checks,
 * and a field never set simply stays null.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.List;
import java.util.Map;

/**
 * Parameters of a MapReduce jar job.
 */
public class HcatMapReduce {
	public String jarName;
	public String className;
	public String libjars;
	public String files;
	public String statusdir;
	public String callback;
	/**
	 * Program arguments in order; the setter stores the caller's list itself, not a copy, so later
	 * changes by the caller show through.
	 */
	public List<String> args;
	/**
	 * Name to value pairs, held by reference in the same way as args.
	 */
	public Map<String, String> defines;
	public String getJarName() {
		return jarName;
	}
	public void setJarName(String jarName) {
		this.jarName = jarName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getLibjars() {
		return libjars;
	}
	public void setLibjars(String libjars) {
		this.libjars = libjars;
	}
	public String getFiles() {
		return files;
	}
	public void setFiles(String files) {
		this.files = files;
	}
	public String getStatusdir() {
		return statusdir;
	}
	public void setStatusdir(String statusdir) {
		this.statusdir = statusdir;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public List<String> getArgs() {
		return args;
	}
	public void setArgs(List<String> args) {
		this.args = args;
	}
	public Map<String, String> getDefines() {
		return defines;
	}
	public void setDefines(Map<String, String> defines) {
		this.defines = defines;
	}

}
