/*
 * Backs JsonRender with a dynamic EMF object: each getter looks its attribute up by name in the
 * EClass built by RestjsonPackageImpl and casts what eGet returns.
 */
package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.JsonRender;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * JsonRender, its values held by feature name.
 */
public class JsonRenderImpl extends DynamicEObjectImpl implements JsonRender {

	protected JsonRenderImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getSchemaType() {
		// The feature names here belong to the JsonRender class, which has its own schemaType and
		// bagerfish attributes, separate from JsonParser's.
		return (String) eGet(eClass().getEStructuralFeature("schemaType"));
	}

	@Override
	public boolean isBagerfish() {
		return (Boolean) eGet(eClass().getEStructuralFeature("bagerfish"));
	}

	@Override
	public String getJsonOutputStyle() {
		return (String) eGet(eClass().getEStructuralFeature("jsonOutputStyle"));
	}

	@Override
	public boolean isEmptyForNull() {
		// Unboxes the stored Boolean of the EBoolean attribute emptyForNull.
		return (Boolean) eGet(eClass().getEStructuralFeature("emptyForNull"));
	}

	@Override
	public boolean isRemoveRoot() {
		return (Boolean) eGet(eClass().getEStructuralFeature("removeRoot"));
	}

	@Override
	public boolean isValidateInput() {
		return (Boolean) eGet(eClass().getEStructuralFeature("validateInput"));
	}
}
