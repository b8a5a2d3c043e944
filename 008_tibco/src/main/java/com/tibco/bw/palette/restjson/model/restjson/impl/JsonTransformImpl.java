/*
 * Backs JsonTransform with a dynamic EMF object; its single getter reads the transformSpec
 * attribute by name and casts it to String.
 */
package com.tibco.bw.palette.restjson.model.restjson.impl;

import com.tibco.bw.palette.restjson.model.restjson.JsonTransform;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * JsonTransform, its values held by feature name.
 */
public class JsonTransformImpl extends DynamicEObjectImpl implements JsonTransform {

	protected JsonTransformImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public String getTransformSpec() {
		return (String) eGet(eClass().getEStructuralFeature("transformSpec"));
	}
}
