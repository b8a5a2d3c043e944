/*
 * Describes one operation: a name, a notify flag, and input and output BCSchemaInfo lists edited
 * in place.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

public interface BCOperationInfo extends SubstitutableObject {
	String getName();

	void setName(String value);

	boolean isNotify();

	void setNotify(boolean value);

	EList<BCSchemaInfo> getInputSchemas();

	EList<BCSchemaInfo> getOutputSchemas();
}
