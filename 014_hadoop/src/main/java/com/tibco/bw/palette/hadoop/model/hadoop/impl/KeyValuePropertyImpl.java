/*
 * EMF model object with two independent string attributes, key and value. Each setter notifies
 * listeners of its own feature. The reflective eGet, eSet, eUnset and eIsSet calls switch on the
 * two feature IDs and send any other ID to EObjectImpl. Setting one attribute never changes or
 * notifies the other.
 */
package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * A key/value entry (a define) of a Hadoop activity.
 */
public class KeyValuePropertyImpl extends EObjectImpl implements KeyValueProperty {
	/**
	 * Both defaults are null, so a new entry has neither a key nor a value.
	 */
	protected static final String KEY_EDEFAULT = null;

	protected String key = KEY_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	/**
	 * Protected, so only subclasses and code in this package can create instances directly.
	 */
	protected KeyValuePropertyImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.KEY_VALUE_PROPERTY;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String newKey) {
		String oldKey = key;
		key = newKey;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.KEY_VALUE_PROPERTY__KEY, oldKey, key));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.KEY_VALUE_PROPERTY__VALUE, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Reflective reads go through the getters; an unknown ID falls through to the superclass.
		switch (featureID) {
			case HadoopPackage.KEY_VALUE_PROPERTY__KEY:
				return getKey();
			case HadoopPackage.KEY_VALUE_PROPERTY__VALUE:
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.KEY_VALUE_PROPERTY__KEY:
				// The cast to String throws ClassCastException for any other value type, and no
				// field is changed in that case.
				setKey((String)newValue);
				return;
			case HadoopPackage.KEY_VALUE_PROPERTY__VALUE:
				setValue((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.KEY_VALUE_PROPERTY__KEY:
				// Unsetting either attribute writes its null default through the setter, so
				// listeners are told.
				setKey(KEY_EDEFAULT);
				return;
			case HadoopPackage.KEY_VALUE_PROPERTY__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.KEY_VALUE_PROPERTY__KEY:
				// With null defaults, each attribute counts as set exactly when it is non-null, so
				// a key of "" counts as set.
				return KEY_EDEFAULT == null ? key != null : !KEY_EDEFAULT.equals(key);
			case HadoopPackage.KEY_VALUE_PROPERTY__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy that is not yet resolved prints only the superclass text.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		// Appends both attributes, for example " (key: mapred.reduce.tasks, value: 4)"; a missing
		// one prints as null.
		result.append(" (key: ");
		result.append(key);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}

} //KeyValuePropertyImpl
