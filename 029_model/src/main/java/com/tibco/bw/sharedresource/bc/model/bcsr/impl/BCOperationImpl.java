/*
 * Holds an operation's name as an EMF object: setName replaces the value and notifies listeners
 * with the old and new names, and the reflective accessors route feature 1 to getName and setName.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * Feature IDs 1 to 1 are written as literals in every setter and in eGet, eSet, eUnset and
 * eIsSet, in the order BcsrPackageImpl creates them. IDs outside go to SubstitutableObjectImpl.
 */
public class BCOperationImpl extends SubstitutableObjectImpl implements BCOperation {
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;

	/**
	 * Protected, so instances come from BcsrFactory.createBCOperation.
	 */
	protected BCOperationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcsrPackage.Literals.BC_OPERATION;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newValue) {
		// Captured first, because name is overwritten on the next line and the notification needs
		// both values.
		final String oldName = name;
		name = newValue;
		if (eNotificationRequired()) {
			// The literal 1 must equal BcsrPackage's ID for the Name attribute, or listeners would
			// see the change under another feature.
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldName, name));
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 1:
			// A non-String value throws ClassCastException; null is accepted and clears the name.
			setName((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			// Restores null through setName, so listeners see the unset as a SET notification.
			setName(NAME_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			// True exactly when name is non-null, e.g. after setName("") but not after eUnset.
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) {
			return super.toString();
		}

		// Appends the name, or "null" when unset, to the superclass text, e.g. "... (name:
		// Order)".
		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}
}
