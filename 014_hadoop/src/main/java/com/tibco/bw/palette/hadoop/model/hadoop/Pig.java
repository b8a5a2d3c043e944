/*
 * Configuration model for a Pig activity: editor and file strings, a status directory, extra files
 * and UDF settings.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

import org.eclipse.emf.common.util.EList;

public interface Pig extends HadoopAbstractObject {

	boolean isIsFileBase();
	void setIsFileBase(boolean value);

	String getPigEditor();
	void setPigEditor(String value);
	String getPigFile();
	
	void setPigFile(String value);

	EList<KeyProperty> getArguments();

	String getStatusDir();

	void setStatusDir(String value);

	String getFiles();

	void setFiles(String value);

	String getUDFDirectory();

	void setUDFDirectory(String value);

	/**
	 * Like Arguments, a containment list of keys with no setter; callers change it through the
	 * returned EList.
	 */
	EList<KeyProperty> getUDFLists();
	String getUploadUDF();
	void setUploadUDF(String value);
}
