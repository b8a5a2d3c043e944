/*
 * EMF model object with one string attribute, key. setKey notifies listeners of each change, and
 * the reflective eGet, eSet, eUnset and eIsSet calls map the key's feature ID to it. Any other
 * feature ID goes to EObjectImpl.
 */
package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * A key entry (a lib jar, a file, an argument) of a Hadoop activity.
 */
public class KeyPropertyImpl extends EObjectImpl implements KeyProperty {
	/**
	 * The default is null, so a new instance has no key.
	 */
	protected static final String KEY_EDEFAULT = null;

	protected String key = KEY_EDEFAULT;

	/**
	 * Protected, so only subclasses and code in this package can create instances directly.
	 */
	protected KeyPropertyImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.KEY_PROPERTY;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String newKey) {
		String oldKey = key;
		key = newKey;
		// Sends a SET notification with the old and new key only when adapters are attached,
		// avoiding the allocation otherwise.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.KEY_PROPERTY__KEY, oldKey, key));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.KEY_PROPERTY__KEY:
				return getKey();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.KEY_PROPERTY__KEY:
				setKey((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.KEY_PROPERTY__KEY:
				// Unsetting goes through setKey, so listeners also get a notification on the
				// change back to null.
				setKey(KEY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.KEY_PROPERTY__KEY:
				// With a null default, the key counts as set whenever it is non-null; an empty
				// string counts as set.
				return KEY_EDEFAULT == null ? key != null : !KEY_EDEFAULT.equals(key);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy that is not yet resolved prints only the superclass text, because its key is not
		// loaded.
		if (eIsProxy()) return super.toString();

		// Appends the key to the superclass text, for example " (key: lib.jar)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (key: ");
		result.append(key);
		result.append(')');
		return result.toString();
	}

} //KeyPropertyImpl
