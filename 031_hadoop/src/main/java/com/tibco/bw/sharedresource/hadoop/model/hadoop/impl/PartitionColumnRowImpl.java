/*
 * Describes one partition column as three independent strings (name, type and comment), each null
 * by default. Every write, whether it comes from a typed setter or from reflective eSet or eUnset,
 * ends in the matching setter. That setter stores the value and notifies listeners with the old
 * and new values. eGet and eIsSet map the three HadoopPackage feature IDs to the fields, and
 * unknown IDs fall through to the superclass.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A partition column of a table.
 */
public class PartitionColumnRowImpl extends SubstitutableObjectImpl implements PartitionColumnRow {
	/**
	 * All three defaults are null, so each eIsSet branch reduces to a non-null test on its field.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String COMMENT_EDEFAULT = null;

	protected String comment = COMMENT_EDEFAULT;

	protected PartitionColumnRowImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.PARTITION_COLUMN_ROW;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PARTITION_COLUMN_ROW__NAME, oldName, name));
	}

	public String getType() {
		return type;
	}

	/**
	 * The type is free text with no validation. Any string, including null or empty, is stored and
	 * announced in a SET notification, provided a listener is attached.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PARTITION_COLUMN_ROW__TYPE, oldType, type));
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String newComment) {
		String oldComment = comment;
		comment = newComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PARTITION_COLUMN_ROW__COMMENT, oldComment, comment));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.PARTITION_COLUMN_ROW__NAME:
				return getName();
			case HadoopPackage.PARTITION_COLUMN_ROW__TYPE:
				return getType();
			case HadoopPackage.PARTITION_COLUMN_ROW__COMMENT:
				return getComment();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each case casts to String and returns right after its setter. A known feature therefore
	 * never reaches super.eSet, and a wrong value type fails with ClassCastException before any
	 * state changes.
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.PARTITION_COLUMN_ROW__NAME:
				setName((String)newValue);
				return;
			case HadoopPackage.PARTITION_COLUMN_ROW__TYPE:
				setType((String)newValue);
				return;
			case HadoopPackage.PARTITION_COLUMN_ROW__COMMENT:
				setComment((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Each case resets by calling the setter with the default rather than assigning the field. A
	 * reset is therefore seen by listeners as an ordinary SET to null.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.PARTITION_COLUMN_ROW__NAME:
				setName(NAME_EDEFAULT);
				return;
			case HadoopPackage.PARTITION_COLUMN_ROW__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case HadoopPackage.PARTITION_COLUMN_ROW__COMMENT:
				setComment(COMMENT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * For example, a comment of "" is reported as set because it is non-null. Only null counts as
	 * unset.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.PARTITION_COLUMN_ROW__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case HadoopPackage.PARTITION_COLUMN_ROW__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case HadoopPackage.PARTITION_COLUMN_ROW__COMMENT:
				return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy yields only the superclass text. Otherwise the three fields follow in a fixed order,
	 * for example " (name: dt, type: string, comment: null)".
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", type: ");
		result.append(type);
		result.append(", comment: ");
		result.append(comment);
		result.append(')');
		return result.toString();
	}

} //PartitionColumnRowImpl
