/*
 * Backs JsonParser with a dynamic EMF object: each getter finds the attribute by name in the
 * object's EClass, reads it with eGet and casts the stored value to the getter's type.
 */
package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.JsonParser;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * JsonParser, its values held by feature name.
 */
public class JsonParserImpl extends DynamicEObjectImpl implements JsonParser {

	protected JsonParserImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getSchemaType() {
		// This string must match the attribute name used in
		// RestjsonPackageImpl.createPackageContents, as must every other feature name looked up in
		// this class.
		return (String) eGet(eClass().getEStructuralFeature("schemaType"));
	}

	@Override
	public boolean isBagerfish() {
		// The attribute is typed EBoolean, so eGet yields a Boolean that is unboxed to the
		// primitive return type.
		return (Boolean) eGet(eClass().getEStructuralFeature("bagerfish"));
	}

	@Override
	public String getJsonInputStyle() {
		return (String) eGet(eClass().getEStructuralFeature("jsonInputStyle"));
	}

	@Override
	public boolean isHasMultipleNamespaces() {
		return (Boolean) eGet(eClass().getEStructuralFeature("hasMultipleNamespaces"));
	}

	@Override
	public boolean isNullForEmpty() {
		return (Boolean) eGet(eClass().getEStructuralFeature("nullForEmpty"));
	}

	@Override
	public boolean isIgnoreAdditionalJSONFields() {
		return (Boolean) eGet(eClass().getEStructuralFeature("ignoreAdditionalJSONFields"));
	}

	@Override
	public boolean isValidateOutput() {
		return (Boolean) eGet(eClass().getEStructuralFeature("validateOutput"));
	}
}
