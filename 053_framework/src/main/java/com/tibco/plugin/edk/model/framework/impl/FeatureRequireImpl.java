/*
 * Gives typed access to a required feature's feature, match and version strings, each accessor
 * forwarding to reflective eGet or eSet with its feature from the package literals.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.FeatureRequire;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>FeatureRequire</b></em>': its features are kept
 * reflectively (no static features), by the package's metadata.
 */
public class FeatureRequireImpl extends EObjectImpl implements FeatureRequire {
	protected FeatureRequireImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.FEATURE_REQUIRE;
	}

	@Override
	protected int eStaticFeatureCount() {
		// With no static features counted, the base class keeps all three values in its dynamic
		// settings instead of Java fields.
		return 0;
	}

	public String getFeature() {
		return (String) eGet(FrameworkPackage.Literals.FEATURE_REQUIRE__FEATURE, true);
	}

	public void setFeature(String value) {
		// Setting goes through reflective eSet, so attached adapters receive the change
		// notification the base class produces for dynamic features.
		eSet(FrameworkPackage.Literals.FEATURE_REQUIRE__FEATURE, value);
	}

	public String getMatch() {
		return (String) eGet(FrameworkPackage.Literals.FEATURE_REQUIRE__MATCH, true);
	}

	public void setMatch(String value) {
		eSet(FrameworkPackage.Literals.FEATURE_REQUIRE__MATCH, value);
	}

	public String getVersion() {
		return (String) eGet(FrameworkPackage.Literals.FEATURE_REQUIRE__VERSION, true);
	}

	public void setVersion(String value) {
		eSet(FrameworkPackage.Literals.FEATURE_REQUIRE__VERSION, value);
	}
}
