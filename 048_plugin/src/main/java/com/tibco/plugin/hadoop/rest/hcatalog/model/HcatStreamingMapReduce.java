/*
 * Plain holder for a streaming MapReduce job: input and output paths, mapper and reducer commands,
 * an extra file, and the status and callback settings. Nothing is validated, and the tests fill
 * only input, output, mapper and reducer, leaving the rest null.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

import java.util.List;
import java.util.Map;

/**
 * Parameters of a MapReduce streaming job.
 */
public class HcatStreamingMapReduce {
	public String input;
	public String output;
	public String mapper;
	public String reducer;
	public String file;
	public String statusdir;
	public String callback;
	/**
	 * args, defines and cmdEnvs keep the caller's own list and maps by reference, so edits made
	 * after the set call are seen by whoever reads this object later.
	 */
	public List<String> args;
	public Map<String, String> defines;
	public Map<String, String> cmdEnvs;
	public String getInput() {
		return input;
	}
	public void setInput(String input) {
		this.input = input;
	}
	public String getOutput() {
		return output;
	}
	public void setOutput(String output) {
		this.output = output;
	}
	public String getMapper() {
		return mapper;
	}
	public void setMapper(String mapper) {
		this.mapper = mapper;
	}
	public String getReducer() {
		return reducer;
	}
	public void setReducer(String reducer) {
		this.reducer = reducer;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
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
	public Map<String, String> getCmdEnvs() {
		return cmdEnvs;
	}
	public void setCmdEnvs(Map<String, String> cmdEnvs) {
		this.cmdEnvs = cmdEnvs;
	}

}
