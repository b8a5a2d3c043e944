/*
 * Extends the plug-in model object with one more feature, numbered 20: a list of external
 * libraries owned by the plug-in. Each reflective method handles 20 itself and passes every other
 * number to the superclass. The list is created on first access and emptied rather than discarded
 * on unset, so after a first read getExternalLibs always returns the same list object.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.ExternalLib;
import com.tibco.plugin.edk.model.framework.ExternalLibPlugin;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>External Lib Plugin</b></em>': feature ID 20.
 */
public class ExternalLibPluginImpl extends PluginImpl implements ExternalLibPlugin {
	/**
	 * A raw EList holding ExternalLib children; it stays null until getExternalLibs first runs.
	 */
	protected EList externalLibs;

	protected ExternalLibPluginImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.EXTERNAL_LIB_PLUGIN;
	}

	public EList getExternalLibs() {
		if (externalLibs == null) {
			// Containment under number 20 makes this plug-in the container of each added library
			// and tags the list's notifications with that number.
			externalLibs = new EObjectContainmentEList(ExternalLib.class, this, 20);
		}
		return externalLibs;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 20 :
				// Runs when a contained library is detached; basicRemove drops it without starting
				// another inverse call.
				return ((InternalEList) getExternalLibs()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 20 :
				return getExternalLibs();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 20 :
				// Replaces the contents: clear first, then add every element of the given
				// collection.
				getExternalLibs().clear();
				getExternalLibs().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 20 :
				getExternalLibs().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 20 :
				// Uses the field rather than the getter, so a query never creates the list; an
				// empty list counts as unset.
				return externalLibs != null && !externalLibs.isEmpty();
		}
		return super.eIsSet(featureID);
	}
}
