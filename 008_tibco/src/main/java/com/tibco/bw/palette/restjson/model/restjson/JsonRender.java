package com.tibco.bw.palette.restjson.model.restjson;

import org.eclipse.emf.ecore.EObject;

/**
 * Configuration of Render JSON.
 */
public interface JsonRender extends EObject {

	/**
	 * "Generic", "Xsd" or "JsonSchema".
	 */
	String getSchemaType();

	boolean isBagerfish();

	String getJsonOutputStyle();

	boolean isEmptyForNull();

	boolean isRemoveRoot();

	boolean isValidateInput();
}
