/*
 * Holds a table's column list together with three optional strings: description, comment and
 * location. The column rows live in a lazily created EMF containment list, so each row added
 * becomes owned by this object. The strings follow the store-then-notify setter pattern. The
 * reflective methods route each HadoopPackage feature ID either to the list or to those setters.
 * eInverseRemove keeps the list in step when a row leaves for another container.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration;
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
 * The columns and description of a table.
 */
public class TableConfigurationImpl extends SubstitutableObjectImpl implements TableConfiguration {
	/**
	 * The list field stays null until getRows first runs. eIsSet relies on this and reads the
	 * field directly.
	 */
	protected EList<TableColumnRow> rows;

	protected static final String DESCRIPTION_EDEFAULT = null;

	protected String description = DESCRIPTION_EDEFAULT;

	protected static final String COMMENT_EDEFAULT = null;

	protected String comment = COMMENT_EDEFAULT;

	protected static final String LOCATION_EDEFAULT = null;

	protected String location = LOCATION_EDEFAULT;

	protected TableConfigurationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.TABLE_CONFIGURATION;
	}

	/**
	 * Creates the containment list on first call and reuses it afterwards. Adding a row sets this
	 * object as the row's container and moves the row out of any earlier container.
	 */
	public EList<TableColumnRow> getRows() {
		if (rows == null) {
			rows = new EObjectContainmentEList<TableColumnRow>(TableColumnRow.class, this, HadoopPackage.TABLE_CONFIGURATION__ROWS);
		}
		return rows;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_CONFIGURATION__DESCRIPTION, oldDescription, description));
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String newComment) {
		String oldComment = comment;
		comment = newComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_CONFIGURATION__COMMENT, oldComment, comment));
	}

	public String getLocation() {
		return location;
	}

	/**
	 * No check is made on the location string. Null or any text is stored, and listeners are
	 * notified.
	 */
	public void setLocation(String newLocation) {
		String oldLocation = location;
		location = newLocation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE_CONFIGURATION__LOCATION, oldLocation, location));
	}

	/**
	 * EMF calls this when a contained row is detached from the other side, for example when it is
	 * moved to another container. basicRemove takes the row out of the list without starting a
	 * further inverse update.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case HadoopPackage.TABLE_CONFIGURATION__ROWS:
				return ((InternalEList<?>)getRows()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.TABLE_CONFIGURATION__ROWS:
				return getRows();
			case HadoopPackage.TABLE_CONFIGURATION__DESCRIPTION:
				return getDescription();
			case HadoopPackage.TABLE_CONFIGURATION__COMMENT:
				return getComment();
			case HadoopPackage.TABLE_CONFIGURATION__LOCATION:
				return getLocation();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The rows are replaced by clearing the list first and then adding the new ones. Because the
	 * cast runs after clear(), a null or non-collection argument throws once the old rows are
	 * already removed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.TABLE_CONFIGURATION__ROWS:
				getRows().clear();
				getRows().addAll((Collection<? extends TableColumnRow>)newValue);
				return;
			case HadoopPackage.TABLE_CONFIGURATION__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case HadoopPackage.TABLE_CONFIGURATION__COMMENT:
				setComment((String)newValue);
				return;
			case HadoopPackage.TABLE_CONFIGURATION__LOCATION:
				setLocation((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting the rows empties the list but keeps the list object. The string features are reset
	 * to null through their setters, so listeners are notified.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE_CONFIGURATION__ROWS:
				getRows().clear();
				return;
			case HadoopPackage.TABLE_CONFIGURATION__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case HadoopPackage.TABLE_CONFIGURATION__COMMENT:
				setComment(COMMENT_EDEFAULT);
				return;
			case HadoopPackage.TABLE_CONFIGURATION__LOCATION:
				setLocation(LOCATION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * For example, a freshly built object whose getRows() was called but received no rows reports
	 * TABLE_CONFIGURATION__ROWS as unset, as does one where getRows() was never called.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE_CONFIGURATION__ROWS:
				return rows != null && !rows.isEmpty();
			case HadoopPackage.TABLE_CONFIGURATION__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case HadoopPackage.TABLE_CONFIGURATION__COMMENT:
				return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
			case HadoopPackage.TABLE_CONFIGURATION__LOCATION:
				return LOCATION_EDEFAULT == null ? location != null : !LOCATION_EDEFAULT.equals(location);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Only description, comment and location are printed, and the column rows are not listed. For
	 * example: " (description: d, comment: null, location: /t)".
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (description: ");
		result.append(description);
		result.append(", comment: ");
		result.append(comment);
		result.append(", location: ");
		result.append(location);
		result.append(')');
		return result.toString();
	}

} //TableConfigurationImpl
