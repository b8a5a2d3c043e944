/*
 * Holds a table's advanced settings: a partitioned flag, five optional strings, and two owned
 * lists, one of partition-column rows and one of table-property rows. Each scalar feature uses a
 * setter that stores the value, then notifies listeners. The reflective switches route every
 * HadoopPackage feature ID of this class to those accessors. The two lists are created lazily as
 * EMF containment lists, so rows added to them become children of this object. eInverseRemove,
 * eSet and eUnset reach the lists through their lazy getters, while eIsSet reads the fields
 * directly. Feature IDs not listed here are handled by the superclass.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * The advanced settings of a table: formats, owner, partitions and properties.
 */
public class TableAdvancedImpl extends SubstitutableObjectImpl implements TableAdvanced {
	/**
	 * The flag defaults to false. As a primitive it can never be null, so eIsSet compares it
	 * directly, and false always reads as unset.
	 */
	protected static final boolean PARTITIONED_EDEFAULT = false;

	protected boolean partitioned = PARTITIONED_EDEFAULT;

	/**
	 * Each of the five string defaults is null, so a fresh object reports all five strings as
	 * unset.
	 */
	protected static final String OUPUT_FORMAT_EDEFAULT = null;

	protected String ouputFormat = OUPUT_FORMAT_EDEFAULT;

	protected static final String OWNER_EDEFAULT = null;

	protected String owner = OWNER_EDEFAULT;

	protected static final String INPUT_FORMAT_EDEFAULT = null;

	protected String inputFormat = INPUT_FORMAT_EDEFAULT;

	protected static final String PERMISSION_EDEFAULT = null;

	protected String permission = PERMISSION_EDEFAULT;

	protected static final String GROUP_EDEFAULT = null;

	protected String group = GROUP_EDEFAULT;

	/**
	 * This field stays null until getPartitionRows first runs. Code that reads it directly must
	 * allow for null, as eIsSet does.
	 */
	protected EList<PartitionColumnRow> partitionRows;

	protected EList<TablePropertiesRow> tableRows;

	protected TableAdvancedImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.TABLE_ADVANCED;
	}

	public boolean isPartitioned() {
		return partitioned;
	}

	/**
	 * The boolean form of ENotificationImpl carries the old and new flags. A notification is sent
	 * even if the flag has not changed.
	 */
	public void setPartitioned(boolean newPartitioned) {
		boolean oldPartitioned = partitioned;
		partitioned = newPartitioned;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_ADVANCED__PARTITIONED, oldPartitioned, partitioned));
	}

	public String getOuputFormat() {
		return ouputFormat;
	}

	public void setOuputFormat(String newOuputFormat) {
		String oldOuputFormat = ouputFormat;
		ouputFormat = newOuputFormat;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_ADVANCED__OUPUT_FORMAT, oldOuputFormat, ouputFormat));
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String newOwner) {
		String oldOwner = owner;
		owner = newOwner;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_ADVANCED__OWNER, oldOwner, owner));
	}

	public String getInputFormat() {
		return inputFormat;
	}

	public void setInputFormat(String newInputFormat) {
		String oldInputFormat = inputFormat;
		inputFormat = newInputFormat;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_ADVANCED__INPUT_FORMAT, oldInputFormat, inputFormat));
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String newPermission) {
		String oldPermission = permission;
		permission = newPermission;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_ADVANCED__PERMISSION, oldPermission, permission));
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String newGroup) {
		String oldGroup = group;
		group = newGroup;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_ADVANCED__GROUP, oldGroup, group));
	}

	/**
	 * Creates the list on first call and reuses it afterwards. Because it is a containment list,
	 * adding a row makes this object the row's container and removes the row from any earlier
	 * container. Removing a row clears that link.
	 */
	public EList<PartitionColumnRow> getPartitionRows() {
		if (partitionRows == null) {
			partitionRows = new EObjectContainmentEList<PartitionColumnRow>(PartitionColumnRow.class, this, HadoopPackage.TABLE_ADVANCED__PARTITION_ROWS);
		}
		return partitionRows;
	}

	public EList<TablePropertiesRow> getTableRows() {
		if (tableRows == null) {
			tableRows = new EObjectContainmentEList<TablePropertiesRow>(TablePropertiesRow.class, this, HadoopPackage.TABLE_ADVANCED__TABLE_ROWS);
		}
		return tableRows;
	}

	/**
	 * EMF calls this when a contained row leaves this object from the other side, for example when
	 * the row is added to another container. basicRemove drops the row from the matching list
	 * without starting a further inverse update. Other IDs go to the superclass.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case HadoopPackage.TABLE_ADVANCED__PARTITION_ROWS:
				return ((InternalEList<?>)getPartitionRows()).basicRemove(otherEnd, msgs);
			case HadoopPackage.TABLE_ADVANCED__TABLE_ROWS:
				return ((InternalEList<?>)getTableRows()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * List features return the live list, creating it if needed, so callers who edit the result
	 * change this object directly. The flag is returned boxed as a Boolean.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.TABLE_ADVANCED__PARTITIONED:
				return isPartitioned();
			case HadoopPackage.TABLE_ADVANCED__OUPUT_FORMAT:
				return getOuputFormat();
			case HadoopPackage.TABLE_ADVANCED__OWNER:
				return getOwner();
			case HadoopPackage.TABLE_ADVANCED__INPUT_FORMAT:
				return getInputFormat();
			case HadoopPackage.TABLE_ADVANCED__PERMISSION:
				return getPermission();
			case HadoopPackage.TABLE_ADVANCED__GROUP:
				return getGroup();
			case HadoopPackage.TABLE_ADVANCED__PARTITION_ROWS:
				return getPartitionRows();
			case HadoopPackage.TABLE_ADVANCED__TABLE_ROWS:
				return getTableRows();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The unchecked warning is suppressed for the generic casts to row collections below, which
	 * cannot be checked at run time.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.TABLE_ADVANCED__PARTITIONED:
				// Unboxing means a null value throws NullPointerException and leaves the flag as
				// it was.
				setPartitioned((Boolean)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__OUPUT_FORMAT:
				setOuputFormat((String)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__OWNER:
				setOwner((String)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__INPUT_FORMAT:
				setInputFormat((String)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__PERMISSION:
				setPermission((String)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__GROUP:
				setGroup((String)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__PARTITION_ROWS:
				// A list is replaced by clearing it first and then adding the new rows. The cast
				// is evaluated only after clear(), so a null or non-collection argument throws
				// after the old rows are already gone. Rows taken from another container are moved
				// here.
				getPartitionRows().clear();
				getPartitionRows().addAll((Collection<? extends PartitionColumnRow>)newValue);
				return;
			case HadoopPackage.TABLE_ADVANCED__TABLE_ROWS:
				getTableRows().clear();
				getTableRows().addAll((Collection<? extends TablePropertiesRow>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE_ADVANCED__PARTITIONED:
				setPartitioned(PARTITIONED_EDEFAULT);
				return;
			case HadoopPackage.TABLE_ADVANCED__OUPUT_FORMAT:
				setOuputFormat(OUPUT_FORMAT_EDEFAULT);
				return;
			case HadoopPackage.TABLE_ADVANCED__OWNER:
				setOwner(OWNER_EDEFAULT);
				return;
			case HadoopPackage.TABLE_ADVANCED__INPUT_FORMAT:
				setInputFormat(INPUT_FORMAT_EDEFAULT);
				return;
			case HadoopPackage.TABLE_ADVANCED__PERMISSION:
				setPermission(PERMISSION_EDEFAULT);
				return;
			case HadoopPackage.TABLE_ADVANCED__GROUP:
				setGroup(GROUP_EDEFAULT);
				return;
			// Unsetting a list empties it instead of setting the field back to null. The list
			// object survives, and eIsSet then returns false because the list is empty.
			case HadoopPackage.TABLE_ADVANCED__PARTITION_ROWS:
				getPartitionRows().clear();
				return;
			case HadoopPackage.TABLE_ADVANCED__TABLE_ROWS:
				getTableRows().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A list counts as set only when it exists and is non-empty. Reading the fields directly
	 * avoids creating a list just to answer. For example, after getTableRows() with no adds,
	 * TABLE_ADVANCED__TABLE_ROWS is still unset.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE_ADVANCED__PARTITIONED:
				return partitioned != PARTITIONED_EDEFAULT;
			case HadoopPackage.TABLE_ADVANCED__OUPUT_FORMAT:
				return OUPUT_FORMAT_EDEFAULT == null ? ouputFormat != null : !OUPUT_FORMAT_EDEFAULT.equals(ouputFormat);
			case HadoopPackage.TABLE_ADVANCED__OWNER:
				return OWNER_EDEFAULT == null ? owner != null : !OWNER_EDEFAULT.equals(owner);
			case HadoopPackage.TABLE_ADVANCED__INPUT_FORMAT:
				return INPUT_FORMAT_EDEFAULT == null ? inputFormat != null : !INPUT_FORMAT_EDEFAULT.equals(inputFormat);
			case HadoopPackage.TABLE_ADVANCED__PERMISSION:
				return PERMISSION_EDEFAULT == null ? permission != null : !PERMISSION_EDEFAULT.equals(permission);
			case HadoopPackage.TABLE_ADVANCED__GROUP:
				return GROUP_EDEFAULT == null ? group != null : !GROUP_EDEFAULT.equals(group);
			case HadoopPackage.TABLE_ADVANCED__PARTITION_ROWS:
				return partitionRows != null && !partitionRows.isEmpty();
			case HadoopPackage.TABLE_ADVANCED__TABLE_ROWS:
				return tableRows != null && !tableRows.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Only the flag and the five strings are printed, and both row lists are left out. For
	 * example: " (partitioned: true, ouputFormat: null, owner: u1, inputFormat: null, permission:
	 * null, group: null)".
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (partitioned: ");
		result.append(partitioned);
		result.append(", ouputFormat: ");
		result.append(ouputFormat);
		result.append(", owner: ");
		result.append(owner);
		result.append(", inputFormat: ");
		result.append(inputFormat);
		result.append(", permission: ");
		result.append(permission);
		result.append(", group: ");
		result.append(group);
		result.append(')');
		return result.toString();
	}

} //TableAdvancedImpl
