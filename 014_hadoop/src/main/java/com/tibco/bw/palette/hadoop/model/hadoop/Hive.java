/*
 * Configuration model for a Hive activity, read and written through EMF getters and setters.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

import org.eclipse.emf.common.util.EList;

public interface Hive extends HadoopAbstractObject {

	boolean isIsFileBase();

	void setIsFileBase(boolean value);

	String getHiveEditor();

	void setHiveEditor(String value);

	String getHiveFile();

	void setHiveFile(String value);

	/**
	 * Live containment list of key/value defines; there is no setter, so callers edit the returned
	 * list in place.
	 */
	EList<KeyValueProperty> getDefine();

	String getStatusDir();

	void setStatusDir(String value);

	boolean isWaitForResult();

	void setWaitForResult(boolean value);
	
}
