/*
 * Holds one name and value pair as a model object for a table's property list. Each setter stores
 * the string and sends a SET event when EMF reports a listener. The reflective methods map the two
 * HadoopPackage feature IDs onto the getters and setters.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A property of a table.
 */
public class TablePropertiesRowImpl extends SubstitutableObjectImpl implements TablePropertiesRow {
	/**
	 * The default is null, so eIsSet counts any non-null name as set, even the empty string, and
	 * eUnset restores null.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * The value follows the same default rule as the name.
	 */
	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected TablePropertiesRowImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.TABLE_PROPERTIES_ROW;
	}

	public String getName() {
		return name;
	}

	/**
	 * There is no comparison with the old value, so setting the same name still sends an event.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_PROPERTIES_ROW__NAME, oldName, name));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_PROPERTIES_ROW__VALUE, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.TABLE_PROPERTIES_ROW__NAME:
				return getName();
			case HadoopPackage.TABLE_PROPERTIES_ROW__VALUE:
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// Unknown IDs fall through to the superclass. A value that isn't a String makes the cast
		// throw.
		switch (featureID) {
			case HadoopPackage.TABLE_PROPERTIES_ROW__NAME:
				setName((String)newValue);
				return;
			case HadoopPackage.TABLE_PROPERTIES_ROW__VALUE:
				setValue((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE_PROPERTIES_ROW__NAME:
				setName(NAME_EDEFAULT);
				return;
			case HadoopPackage.TABLE_PROPERTIES_ROW__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE_PROPERTIES_ROW__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case HadoopPackage.TABLE_PROPERTIES_ROW__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", value: ");
		// A row with name "owner" and value "etl" prints as "... (name: owner, value: etl)".
		result.append(value);
		result.append(')');
		return result.toString();
	}

} //TablePropertiesRowImpl
