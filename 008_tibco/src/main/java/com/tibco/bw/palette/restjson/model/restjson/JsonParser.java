/*
 * Read-only view of the Parse JSON settings; JsonParserImpl answers each getter from the attribute
 * of the same name that RestjsonPackageImpl builds.
 */
package com.tibco.bw.palette.restjson.model.restjson;

import org.eclipse.emf.ecore.EObject;

/**
 * Configuration of Parse JSON.
 */
public interface JsonParser extends EObject {

	/**
	 * "Generic" or "Xsd".
	 */
	String getSchemaType();

	boolean isBagerfish();

	String getJsonInputStyle();

	boolean isHasMultipleNamespaces();

	boolean isNullForEmpty();

	boolean isIgnoreAdditionalJSONFields();

	boolean isValidateOutput();
}
