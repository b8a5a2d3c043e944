/*
 * EMF element holding one string key, used for argument and UDF lists.
 */
package com.tibco.bw.palette.hadoop.model.hadoop;

import org.eclipse.emf.ecore.EObject;

public interface KeyProperty extends EObject {
	String getKey();
	void setKey(String value);
}
