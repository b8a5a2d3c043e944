package com.tibco.bw.palette.restjson.model.restjson;

import org.eclipse.emf.ecore.EObject;

/**
 * Configuration of Transform JSON.
 */
public interface JsonTransform extends EObject {

	/**
	 * The Jolt specification, as JSON text.
	 */
	String getTransformSpec();
}
