/*
 * Model object holding a schema's name and content strings plus the boolean flags compressed and
 * parseSchema, all as get/set pairs.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * A representation of the model object '<em><b>BC Schema</b></em>'.
 * 
 */
public interface BCSchema extends SubstitutableObject {
	String getName();

	void setName(String value);

	String getContent();

	void setContent(String value);

	boolean isCompressed();

	void setCompressed(boolean value);

	boolean isParseSchema();

	void setParseSchema(boolean value);
}
