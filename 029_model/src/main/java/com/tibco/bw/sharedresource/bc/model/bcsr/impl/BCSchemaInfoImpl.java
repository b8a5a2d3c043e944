/*
 * Describes one schema reference as four plain strings: root element name, schema name, namespace
 * and validation type, held in an EMF model object. Typed setters store a value and notify
 * listeners. The reflective methods map feature IDs onto these accessors, so a change made through
 * either route sends the same notification. Three strings default to null and the namespace
 * defaults to the empty string, and that default decides how eIsSet judges each one.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * Feature IDs 1 to 4 are written as literals in every setter and in eGet, eSet, eUnset and
 * eIsSet, in the order BcsrPackageImpl creates them. IDs outside go to SubstitutableObjectImpl.
 */
public class BCSchemaInfoImpl extends SubstitutableObjectImpl implements BCSchemaInfo {
	/**
	 * With null defaults, these three attributes count as set as soon as they hold any non-null
	 * string, even "".
	 */
	protected static final String ROOT_ELEMENT_NAME_EDEFAULT = null;
	protected String rootElementName = ROOT_ELEMENT_NAME_EDEFAULT;
	protected static final String SCHEMA_NAME_EDEFAULT = null;
	protected String schemaName = SCHEMA_NAME_EDEFAULT;
	/**
	 * This is the only empty-string default here, so a fresh object returns "" for the namespace,
	 * not null.
	 */
	protected static final String SCHEMA_NAMESPACE_EDEFAULT = "";
	protected String schemaNamespace = SCHEMA_NAMESPACE_EDEFAULT;
	protected static final String VALIDATION_TYPE_EDEFAULT = null;
	protected String validationType = VALIDATION_TYPE_EDEFAULT;

	/**
	 * Protected, so instances come from BcsrFactory.createBCSchemaInfo.
	 */
	protected BCSchemaInfoImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcsrPackage.Literals.BC_SCHEMA_INFO;
	}

	@Override
	public String getRootElementName() {
		return rootElementName;
	}

	@Override
	public void setRootElementName(String newValue) {
		final String oldRootElementName = rootElementName;
		rootElementName = newValue;
		// The old value is read before assignment so that the event carries the change, so "A" to
		// "B" gives SET with old "A" and new "B"; no event is built if nobody listens.
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldRootElementName, rootElementName));
		}
	}

	@Override
	public String getSchemaName() {
		return schemaName;
	}

	@Override
	public void setSchemaName(String newValue) {
		final String oldSchemaName = schemaName;
		schemaName = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldSchemaName, schemaName));
		}
	}

	@Override
	public String getSchemaNamespace() {
		return schemaNamespace;
	}

	@Override
	public void setSchemaNamespace(String newValue) {
		final String oldSchemaNamespace = schemaNamespace;
		schemaNamespace = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldSchemaNamespace, schemaNamespace));
		}
	}

	@Override
	public String getValidationType() {
		return validationType;
	}

	@Override
	public void setValidationType(String newValue) {
		final String oldValidationType = validationType;
		validationType = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					4, oldValidationType, validationType));
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getRootElementName();
		case 2:
			return getSchemaName();
		case 3:
			return getSchemaNamespace();
		case 4:
			return getValidationType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 1:
			setRootElementName((String) newValue);
			return;
		case 2:
			setSchemaName((String) newValue);
			return;
		case 3:
			// All four cases cast to String, so null is accepted and stored as it is, while a
			// non-String value throws a ClassCastException.
			setSchemaNamespace((String) newValue);
			return;
		case 4:
			setValidationType((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			setRootElementName(ROOT_ELEMENT_NAME_EDEFAULT);
			return;
		case 2:
			setSchemaName(SCHEMA_NAME_EDEFAULT);
			return;
		case 3:
			// This resets the namespace to "" rather than null, matching a newly created object.
			setSchemaNamespace(SCHEMA_NAMESPACE_EDEFAULT);
			return;
		case 4:
			setValidationType(VALIDATION_TYPE_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			// For a null default the ternary reduces to a null test: null is unset, and any
			// string, "" included, is set.
			return ROOT_ELEMENT_NAME_EDEFAULT == null ? rootElementName != null : !ROOT_ELEMENT_NAME_EDEFAULT
					.equals(rootElementName);
		case 2:
			return SCHEMA_NAME_EDEFAULT == null ? schemaName != null : !SCHEMA_NAME_EDEFAULT
					.equals(schemaName);
		case 3:
			// This compares with the empty default, so "" is unset while null or any other
			// namespace is set.
			return SCHEMA_NAMESPACE_EDEFAULT == null ? schemaNamespace != null : !SCHEMA_NAMESPACE_EDEFAULT
					.equals(schemaNamespace);
		case 4:
			return VALIDATION_TYPE_EDEFAULT == null ? validationType != null : !VALIDATION_TYPE_EDEFAULT
					.equals(validationType);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy shows only the superclass text; otherwise all four strings follow, with null
		// printed as null, so a fresh object gives " (rootElementName: null, schemaName: null,
		// schemaNamespace: , validationType: null)".
		if (eIsProxy()) {
			return super.toString();
		}

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (rootElementName: ");
		result.append(rootElementName);
		result.append(", schemaName: ");
		result.append(schemaName);
		result.append(", schemaNamespace: ");
		result.append(schemaNamespace);
		result.append(", validationType: ");
		result.append(validationType);
		result.append(')');
		return result.toString();
	}
}
