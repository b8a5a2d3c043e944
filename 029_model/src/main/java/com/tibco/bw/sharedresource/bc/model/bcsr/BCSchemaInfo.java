/*
 * Model object naming a schema by root element, schema name and namespace, plus a validation type
 * string, each a get/set pair.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

public interface BCSchemaInfo extends SubstitutableObject {
	String getRootElementName();

	void setRootElementName(String value);

	String getSchemaName();

	void setSchemaName(String value);

	String getSchemaNamespace();

	void setSchemaNamespace(String value);

	String getValidationType();

	void setValidationType(String value);
}
