/*
 * Holds a table as a model object with a name and two owned child objects: a configuration part
 * and an advanced part. The typed setters keep each child's container link in step through EMF's
 * inverse add and remove calls. They gather the resulting change events into one chain and send
 * them together. The reflective eGet, eSet, eUnset and eIsSet methods route HadoopPackage feature
 * IDs to those same accessors, so generic editors and serializers behave the same as direct calls.
 * Events are built only when EMF reports that some adapter is listening.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop.impl;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A table of a database.
 */
public class TableImpl extends SubstitutableObjectImpl implements Table {
	/**
	 * Contained child, null until set. While set, its container link points back to this table.
	 */
	protected TableConfiguration tableConfiguration;

	/**
	 * Contained child, kept under the same rules as tableConfiguration.
	 */
	protected TableAdvanced tableAdvanced;

	/**
	 * The default is null, so eIsSet counts any non-null name as set, even the empty string.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected TableImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Ties this class to its Table metaclass, which EMF uses to look up features by ID.
		return HadoopPackage.Literals.TABLE;
	}

	public TableConfiguration getTableConfiguration() {
		return tableConfiguration;
	}

	/**
	 * Swaps the field without touching either child's container link. The caller does the inverse
	 * calls, as setTableConfiguration does, or EMF calls this from eInverseRemove after the child
	 * has already left. It returns msgs with a SET event added, or the event itself as a new chain
	 * when msgs was null.
	 */
	public NotificationChain basicSetTableConfiguration(TableConfiguration newTableConfiguration, NotificationChain msgs) {
		TableConfiguration oldTableConfiguration = tableConfiguration;
		tableConfiguration = newTableConfiguration;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE__TABLE_CONFIGURATION, oldTableConfiguration, newTableConfiguration);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setTableConfiguration(TableConfiguration newTableConfiguration) {
		// Compares by identity. Setting the same instance skips the inverse calls and only sends a
		// touch event whose old and new values are equal.
		if (newTableConfiguration != tableConfiguration) {
			NotificationChain msgs = null;
			// The old child is detached before the new one is attached, so its container link is
			// cleared first. EOPPOSITE_FEATURE_BASE minus the feature ID is EMF's form for a
			// containment with no named opposite.
			if (tableConfiguration != null)
				msgs = ((InternalEObject)tableConfiguration).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - HadoopPackage.TABLE__TABLE_CONFIGURATION, null, msgs);
			// Attaching a child that sits in another container takes it out of there, which can
			// add more events to msgs.
			if (newTableConfiguration != null)
				msgs = ((InternalEObject)newTableConfiguration).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - HadoopPackage.TABLE__TABLE_CONFIGURATION, null, msgs);
			msgs = basicSetTableConfiguration(newTableConfiguration, msgs);
			// Detach, attach and field events are all sent together, only once the state is
			// consistent.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE__TABLE_CONFIGURATION, newTableConfiguration, newTableConfiguration));
	}

	public TableAdvanced getTableAdvanced() {
		return tableAdvanced;
	}

	public NotificationChain basicSetTableAdvanced(TableAdvanced newTableAdvanced, NotificationChain msgs) {
		TableAdvanced oldTableAdvanced = tableAdvanced;
		tableAdvanced = newTableAdvanced;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE__TABLE_ADVANCED, oldTableAdvanced, newTableAdvanced);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Follows the same steps as setTableConfiguration, for the advanced child.
	 */
	public void setTableAdvanced(TableAdvanced newTableAdvanced) {
		if (newTableAdvanced != tableAdvanced) {
			NotificationChain msgs = null;
			if (tableAdvanced != null)
				msgs = ((InternalEObject)tableAdvanced).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - HadoopPackage.TABLE__TABLE_ADVANCED, null, msgs);
			if (newTableAdvanced != null)
				msgs = ((InternalEObject)newTableAdvanced).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - HadoopPackage.TABLE__TABLE_ADVANCED, null, msgs);
			msgs = basicSetTableAdvanced(newTableAdvanced, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE__TABLE_ADVANCED, newTableAdvanced, newTableAdvanced));
	}

	public String getName() {
		return name;
	}

	/**
	 * There is no comparison with the old name, so setting an equal name still sends a SET event.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.TABLE__NAME, oldName, name));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// EMF calls this when a contained child moves to another container. The field is nulled
		// without further inverse calls, since the child has already gone.
		switch (featureID) {
			case HadoopPackage.TABLE__TABLE_CONFIGURATION:
				return basicSetTableConfiguration(null, msgs);
			case HadoopPackage.TABLE__TABLE_ADVANCED:
				return basicSetTableAdvanced(null, msgs);
		}
		// Feature IDs that Table doesn't own go to the superclass, which handles the inherited
		// features.
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.TABLE__TABLE_CONFIGURATION:
				return getTableConfiguration();
			case HadoopPackage.TABLE__TABLE_ADVANCED:
				return getTableAdvanced();
			case HadoopPackage.TABLE__NAME:
				return getName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// A value of the wrong type makes the cast throw ClassCastException.
		switch (featureID) {
			case HadoopPackage.TABLE__TABLE_CONFIGURATION:
				setTableConfiguration((TableConfiguration)newValue);
				return;
			case HadoopPackage.TABLE__TABLE_ADVANCED:
				setTableAdvanced((TableAdvanced)newValue);
				return;
			case HadoopPackage.TABLE__NAME:
				setName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE__TABLE_CONFIGURATION:
				// Unsetting a child goes through the full setter, so the child's container link is
				// cleared too.
				setTableConfiguration((TableConfiguration)null);
				return;
			case HadoopPackage.TABLE__TABLE_ADVANCED:
				setTableAdvanced((TableAdvanced)null);
				return;
			case HadoopPackage.TABLE__NAME:
				setName(NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.TABLE__TABLE_CONFIGURATION:
				return tableConfiguration != null;
			case HadoopPackage.TABLE__TABLE_ADVANCED:
				return tableAdvanced != null;
			case HadoopPackage.TABLE__NAME:
				// With a null default this reduces to name != null.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass text, since its features aren't loaded.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		// A null name prints as "null", giving "... (name: null)".
		result.append(name);
		result.append(')');
		return result.toString();
	}

} //TableImpl
