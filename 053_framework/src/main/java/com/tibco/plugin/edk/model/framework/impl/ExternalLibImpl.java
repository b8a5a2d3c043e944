/*
 * Gives typed access to an external library's path and export version. Each accessor forwards to
 * reflective eGet or eSet with its feature from the package literals, so the values live in the
 * base class's dynamic storage.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.ExternalLib;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>ExternalLib</b></em>': its features are kept
 * reflectively (no static features), by the package's metadata.
 */
public class ExternalLibImpl extends EObjectImpl implements ExternalLib {
	protected ExternalLibImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.EXTERNAL_LIB;
	}

	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	public String getPath() {
		// The getter casts the reflective result to String; the true argument asks for proxy
		// resolution, which has no effect on a plain string attribute.
		return (String) eGet(FrameworkPackage.Literals.EXTERNAL_LIB__PATH, true);
	}

	public void setPath(String value) {
		eSet(FrameworkPackage.Literals.EXTERNAL_LIB__PATH, value);
	}

	public String getExportVersion() {
		return (String) eGet(FrameworkPackage.Literals.EXTERNAL_LIB__EXPORT_VERSION, true);
	}

	public void setExportVersion(String value) {
		eSet(FrameworkPackage.Literals.EXTERNAL_LIB__EXPORT_VERSION, value);
	}
}
