/*
 * String key/value pair held in define lists and the MapReduce command-environment list.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

import org.eclipse.emf.ecore.EObject;

public interface KeyValueProperty extends EObject {
	String getKey();
	void setKey(String value);

	String getValue();
	void setValue(String value);
}
