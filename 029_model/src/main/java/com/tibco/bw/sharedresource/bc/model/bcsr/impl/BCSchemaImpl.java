/*
 * Holds a named schema as a text body with two flags, compressed and parseSchema, as an EMF model
 * object. Each setter stores its value and notifies listeners with the old and new values. eGet,
 * eSet and eUnset call these accessors by feature ID, so reflective and typed changes send
 * identical events. Both string attributes default to the empty string rather than null, which
 * changes how eIsSet judges them.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * Feature IDs 1 to 4 are written as literals in every setter and in eGet, eSet, eUnset and
 * eIsSet, in the order BcsrPackageImpl creates them. IDs outside go to SubstitutableObjectImpl.
 */
public class BCSchemaImpl extends SubstitutableObjectImpl implements BCSchema {
	/**
	 * With an empty-string default, a fresh object has name "" and eIsSet reports it unset until
	 * some other value is stored.
	 */
	protected static final String NAME_EDEFAULT = "";
	protected String name = NAME_EDEFAULT;
	protected static final String CONTENT_EDEFAULT = "";
	protected String content = CONTENT_EDEFAULT;
	protected static final boolean COMPRESSED_EDEFAULT = false;
	protected boolean compressed = COMPRESSED_EDEFAULT;
	protected static final boolean PARSE_SCHEMA_EDEFAULT = false;
	protected boolean parseSchema = PARSE_SCHEMA_EDEFAULT;

	/**
	 * Protected, so instances come from BcsrFactory.createBCSchema.
	 */
	protected BCSchemaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcsrPackage.Literals.BC_SCHEMA;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newValue) {
		final String oldName = name;
		name = newValue;
		// The event fires only when listeners are attached, and there is no equality check, so
		// storing the same value again still sends a SET event.
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldName, name));
		}
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String newValue) {
		final String oldContent = content;
		content = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldContent, content));
		}
	}

	@Override
	public boolean isCompressed() {
		return compressed;
	}

	@Override
	public void setCompressed(boolean newValue) {
		final boolean oldCompressed = compressed;
		compressed = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldCompressed, compressed));
		}
	}

	@Override
	public boolean isParseSchema() {
		return parseSchema;
	}

	@Override
	public void setParseSchema(boolean newValue) {
		final boolean oldParseSchema = parseSchema;
		parseSchema = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					4, oldParseSchema, parseSchema));
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getName();
		case 2:
			return getContent();
		case 3:
			return isCompressed();
		case 4:
			return isParseSchema();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 1:
			setName((String) newValue);
			return;
		case 2:
			setContent((String) newValue);
			return;
		case 3:
			// A null value here or in case 4 throws a NullPointerException on unboxing; the two
			// String cases accept null.
			setCompressed((Boolean) newValue);
			return;
		case 4:
			setParseSchema((Boolean) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			// eUnset restores "" rather than null, so getName returns an empty string afterwards.
			setName(NAME_EDEFAULT);
			return;
		case 2:
			setContent(CONTENT_EDEFAULT);
			return;
		case 3:
			setCompressed(COMPRESSED_EDEFAULT);
			return;
		case 4:
			setParseSchema(PARSE_SCHEMA_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			// With an empty-string default the null branch of the ternary is not taken: "" counts
			// as unset, while null or any other text counts as set, so setName(null) makes eIsSet
			// return true.
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case 2:
			return CONTENT_EDEFAULT == null ? content != null : !CONTENT_EDEFAULT
					.equals(content);
		case 3:
			// A boolean counts as set only when it is true, since false is the default; eUnset
			// makes it false again.
			return compressed != COMPRESSED_EDEFAULT;
		case 4:
			return parseSchema != PARSE_SCHEMA_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass text; otherwise all four values follow, so a fresh
		// object named s gives " (name: s, content: , compressed: false, parseSchema: false)".
		if (eIsProxy()) {
			return super.toString();
		}

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", content: ");
		result.append(content);
		result.append(", compressed: ");
		result.append(compressed);
		result.append(", parseSchema: ");
		result.append(parseSchema);
		result.append(')');
		return result.toString();
	}
}
