/*
 * Holds an imported package's id, resolution and version range as an EMF model object. Every
 * getter and setter goes through the reflective eGet or eSet with the matching feature literal
 * from FrameworkPackage, so the values are kept by EObjectImpl rather than in Java fields of this
 * class.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.ImportedPackage;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>ImportedPackage</b></em>': its features are kept
 * reflectively (no static features), by the package's metadata.
 */
public class ImportedPackageImpl extends EObjectImpl implements ImportedPackage {
	protected ImportedPackageImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.IMPORTED_PACKAGE;
	}

	/**
	 * Reporting zero static features means the reflective eGet and eSet keep all three features in
	 * the object's dynamic settings instead of looking for generated field slots.
	 */
	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	public String getId() {
		return (String) eGet(FrameworkPackage.Literals.IMPORTED_PACKAGE__ID, true);
	}

	public void setId(String value) {
		eSet(FrameworkPackage.Literals.IMPORTED_PACKAGE__ID, value);
	}

	public String getResolution() {
		return (String) eGet(FrameworkPackage.Literals.IMPORTED_PACKAGE__RESOLUTION, true);
	}

	public void setResolution(String value) {
		eSet(FrameworkPackage.Literals.IMPORTED_PACKAGE__RESOLUTION, value);
	}

	public String getVersionRange() {
		return (String) eGet(FrameworkPackage.Literals.IMPORTED_PACKAGE__VERSION_RANGE, true);
	}

	public void setVersionRange(String value) {
		eSet(FrameworkPackage.Literals.IMPORTED_PACKAGE__VERSION_RANGE, value);
	}
}
