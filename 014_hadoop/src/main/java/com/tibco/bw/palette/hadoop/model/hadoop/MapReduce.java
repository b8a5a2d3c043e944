/*
 * Configuration model for a MapReduce activity: jar, class, input, output and streaming settings
 * kept as strings, plus three containment lists.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

import org.eclipse.emf.common.util.EList;

public interface MapReduce extends HadoopAbstractObject {

	boolean isIsStreaming();
	void setIsStreaming(boolean isStreaming);

	String getJarName();

	void setJarName(String value);

	String getClassName();

	void setClassName(String value);

	String getLibJars();

	void setLibJars(String value);

	String getFiles();

	void setFiles(String value);

	String getInput();

	void setInput(String value);

	String getOutput();

	void setOutput(String value);

	String getMapper();

	void setMapper(String value);

	String getReducer();

	void setReducer(String value);

	String getStreamingFile();

	void setStreamingFile(String value);

	String getStatusDir();

	void setStatusDir(String value);

	/**
	 * Arguments hold keys only, while define and command environment hold key/value pairs; all
	 * three are live lists with no setter.
	 */
	EList<KeyProperty> getArguments();

	EList<KeyValueProperty> getDefine();

	EList<KeyValueProperty> getCmdEnv();

}
