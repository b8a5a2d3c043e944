/*
 * Model object holding only a name, with a getter and setter.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

public interface BCOperation extends SubstitutableObject {
	String getName();

	void setName(String value);
}
