/*
 * Holds a certificate's data string as an EMF object: setData stores the value and, when listeners
 * are attached, sends a SET notification carrying the old and new values, while the reflective
 * eGet, eSet, eUnset and eIsSet map feature 1 onto getData and setData.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * Feature IDs 1 to 1 are written as literals in every setter and in eGet, eSet, eUnset and
 * eIsSet, in the order BcsrPackageImpl creates them. IDs outside go to SubstitutableObjectImpl.
 */
public class BCCertificateImpl extends SubstitutableObjectImpl implements BCCertificate {
	protected static final String DATA_EDEFAULT = null;
	protected String data = DATA_EDEFAULT;

	/**
	 * Protected, so instances come from BcsrFactory.createBCCertificate.
	 */
	protected BCCertificateImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcsrPackage.Literals.BC_CERTIFICATE;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String newValue) {
		// Kept before overwriting so the notification can carry the prior value.
		final String oldData = data;
		data = newValue;
		// Skips building a notification when no adapter is listening.
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldData, data));
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getData();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 1:
			// The cast expects a String; any other type throws ClassCastException.
			setData((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			// Goes through setData, so unsetting also notifies listeners.
			setData(DATA_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			// With a null default this reduces to data != null, so even an empty string counts as
			// set.
			return DATA_EDEFAULT == null ? data != null : !DATA_EDEFAULT
					.equals(data);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy is shown by the superclass text alone, with no data appended.
		if (eIsProxy()) {
			return super.toString();
		}

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (data: ");
		result.append(data);
		result.append(')');
		return result.toString();
	}
}
