/*
 * Holds a database description as an EMF model object: the strings location, comment, name and
 * description, plus two owned lists of tables and property rows. Typed setters store a value and
 * notify listeners. eGet, eSet, eUnset and eIsSet dispatch on the HadoopPackage feature ID
 * constants to the same accessors, so reflective edits behave like typed ones. Both lists are
 * created lazily and own their elements, and eInverseRemove lets EMF take a child out of the right
 * list when it is moved or deleted.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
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
 * A database of the HCatalog Connection with its tables and properties.
 */
public class DatabaseImpl extends SubstitutableObjectImpl implements Database {
	/**
	 * Every string attribute here defaults to null, so eIsSet counts any non-null value as set, ""
	 * included.
	 */
	protected static final String LOCATION_EDEFAULT = null;

	protected String location = LOCATION_EDEFAULT;

	protected static final String COMMENT_EDEFAULT = null;

	protected String comment = COMMENT_EDEFAULT;

	/**
	 * getTables creates this on first use; eIsSet reads the field directly, so a list that was
	 * never read stays null.
	 */
	protected EList<Table> tables;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String DESCRIPTION_EDEFAULT = null;

	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * getRows creates this lazily in the same way as tables.
	 */
	protected EList<DatabasePropertiesRow> rows;

	protected DatabaseImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.DATABASE;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String newLocation) {
		String oldLocation = location;
		location = newLocation;
		// Without a listener no event object is built; with one, the SET event carries the old and
		// the new location.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.DATABASE__LOCATION, oldLocation, location));
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String newComment) {
		String oldComment = comment;
		comment = newComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.DATABASE__COMMENT, oldComment, comment));
	}

	public EList<Table> getTables() {
		if (tables == null) {
			// The feature ID given here is what EMF hands back to eInverseRemove when a table
			// leaves this list, which is how the switch there finds the tables list.
			tables = new EObjectContainmentEList<Table>(Table.class, this, HadoopPackage.DATABASE__TABLES);
		}
		return tables;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.DATABASE__NAME, oldName, name));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.DATABASE__DESCRIPTION, oldDescription, description));
	}

	public EList<DatabasePropertiesRow> getRows() {
		if (rows == null) {
			rows = new EObjectContainmentEList<DatabasePropertiesRow>(DatabasePropertiesRow.class, this, HadoopPackage.DATABASE__ROWS);
		}
		return rows;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case HadoopPackage.DATABASE__TABLES:
				// basicRemove takes the table out without a second inverse call, since the child
				// is already detaching itself.
				return ((InternalEList<?>)getTables()).basicRemove(otherEnd, msgs);
			case HadoopPackage.DATABASE__ROWS:
				return ((InternalEList<?>)getRows()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.DATABASE__LOCATION:
				return getLocation();
			case HadoopPackage.DATABASE__COMMENT:
				return getComment();
			case HadoopPackage.DATABASE__TABLES:
				return getTables();
			case HadoopPackage.DATABASE__NAME:
				return getName();
			case HadoopPackage.DATABASE__DESCRIPTION:
				return getDescription();
			case HadoopPackage.DATABASE__ROWS:
				return getRows();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.DATABASE__LOCATION:
				setLocation((String)newValue);
				return;
			case HadoopPackage.DATABASE__COMMENT:
				setComment((String)newValue);
				return;
			case HadoopPackage.DATABASE__TABLES:
				// Clearing first detaches every current table, and a newValue that is not a
				// Collection throws a ClassCastException.
				getTables().clear();
				getTables().addAll((Collection<? extends Table>)newValue);
				return;
			case HadoopPackage.DATABASE__NAME:
				setName((String)newValue);
				return;
			case HadoopPackage.DATABASE__DESCRIPTION:
				setDescription((String)newValue);
				return;
			case HadoopPackage.DATABASE__ROWS:
				getRows().clear();
				getRows().addAll((Collection<? extends DatabasePropertiesRow>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.DATABASE__LOCATION:
				setLocation(LOCATION_EDEFAULT);
				return;
			case HadoopPackage.DATABASE__COMMENT:
				setComment(COMMENT_EDEFAULT);
				return;
			case HadoopPackage.DATABASE__TABLES:
				// eUnset empties the list rather than discarding it, which detaches every table
				// from this database.
				getTables().clear();
				return;
			case HadoopPackage.DATABASE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case HadoopPackage.DATABASE__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case HadoopPackage.DATABASE__ROWS:
				getRows().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.DATABASE__LOCATION:
				// With a null default the ternary reduces to location != null.
				return LOCATION_EDEFAULT == null ? location != null : !LOCATION_EDEFAULT.equals(location);
			case HadoopPackage.DATABASE__COMMENT:
				return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
			case HadoopPackage.DATABASE__TABLES:
				// This returns false both for a list that was never created and for one that has
				// been emptied.
				return tables != null && !tables.isEmpty();
			case HadoopPackage.DATABASE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case HadoopPackage.DATABASE__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case HadoopPackage.DATABASE__ROWS:
				return rows != null && !rows.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass text; otherwise the four strings follow, as in "
		// (location: null, comment: null, name: db1, description: null)", and tables and rows are
		// never printed.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (location: ");
		result.append(location);
		result.append(", comment: ");
		result.append(comment);
		result.append(", name: ");
		result.append(name);
		result.append(", description: ");
		result.append(description);
		result.append(')');
		return result.toString();
	}

} //DatabaseImpl
