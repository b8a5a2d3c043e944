/*
 * Holds one operation's name, a notify flag and two owned lists of schema descriptions, one for
 * input and one for output, as an EMF model object. Typed getters and setters keep the state, and
 * eGet, eSet, eUnset and eIsSet route reflective calls by feature ID to those same accessors, so
 * both paths fire the same change notifications. The two lists are created on first access and own
 * their elements. eInverseRemove lets EMF detach a child from the right list when it is moved
 * elsewhere.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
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
 * Feature IDs 1 to 4 are written as literals in every setter and in eGet, eSet, eUnset and
 * eIsSet, in the order BcsrPackageImpl creates them. IDs outside go to SubstitutableObjectImpl.
 */
public class BCOperationInfoImpl extends SubstitutableObjectImpl implements BCOperationInfo {
	/**
	 * Because the default is null, eIsSet reports the name as set for any non-null value, the
	 * empty string included.
	 */
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	protected static final boolean NOTIFY_EDEFAULT = false;
	protected boolean notify = NOTIFY_EDEFAULT;
	/**
	 * These stay null until first read through their getters; eIsSet checks the fields directly,
	 * so asking whether a list is set does not create it.
	 */
	protected EList<BCSchemaInfo> inputSchemas;
	protected EList<BCSchemaInfo> outputSchemas;

	/**
	 * Protected, so instances come from BcsrFactory.createBCOperationInfo.
	 */
	protected BCOperationInfoImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcsrPackage.Literals.BC_OPERATION_INFO;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newValue) {
		final String oldName = name;
		name = newValue;
		// An event is built only when eNotificationRequired reports listeners; the old value is
		// captured before assignment, so renaming "a" to "b" sends SET with old "a" and new "b".
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldName, name));
		}
	}

	@Override
	public boolean isNotify() {
		return notify;
	}

	@Override
	public void setNotify(boolean newValue) {
		final boolean oldNotify = notify;
		notify = newValue;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldNotify, notify));
		}
	}

	@Override
	public EList<BCSchemaInfo> getInputSchemas() {
		if (inputSchemas == null) {
			// The containment list makes this object the container of each schema info added to
			// it; adding one that is already owned elsewhere moves it here.
			inputSchemas = new EObjectContainmentEList<BCSchemaInfo>(BCSchemaInfo.class, this, 3);
		}
		return inputSchemas;
	}

	@Override
	public EList<BCSchemaInfo> getOutputSchemas() {
		if (outputSchemas == null) {
			outputSchemas = new EObjectContainmentEList<BCSchemaInfo>(BCSchemaInfo.class, this, 4);
		}
		return outputSchemas;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 3:
			// basicRemove drops the child without a second inverse callback, since the child's
			// side of the link is already being changed.
			return ((InternalEList<?>) getInputSchemas()).basicRemove(otherEnd, msgs);
		case 4:
			return ((InternalEList<?>) getOutputSchemas()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getName();
		case 2:
			return isNotify();
		case 3:
			return getInputSchemas();
		case 4:
			return getOutputSchemas();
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
			// newValue must be a non-null Boolean; null throws a NullPointerException when it is
			// unboxed.
			setNotify((Boolean) newValue);
			return;
		case 3:
			// Replacing clears first, so any schema info that is not in the new collection loses
			// this container.
			getInputSchemas().clear();
			getInputSchemas().addAll((Collection<? extends BCSchemaInfo>) newValue);
			return;
		case 4:
			getOutputSchemas().clear();
			getOutputSchemas().addAll((Collection<? extends BCSchemaInfo>) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			setName(NAME_EDEFAULT);
			return;
		case 2:
			setNotify(NOTIFY_EDEFAULT);
			return;
		case 3:
			getInputSchemas().clear();
			return;
		case 4:
			getOutputSchemas().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case 2:
			return notify != NOTIFY_EDEFAULT;
		case 3:
			// An emptied list counts as unset, just like one never created, so eUnset followed by
			// eIsSet gives false.
			return inputSchemas != null && !inputSchemas.isEmpty();
		case 4:
			return outputSchemas != null && !outputSchemas.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// For a proxy only the superclass text is returned; otherwise name and notify are
		// appended, as in " (name: op, notify: true)", and the two lists are never printed.
		if (eIsProxy()) {
			return super.toString();
		}

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", notify: ");
		result.append(notify);
		result.append(')');
		return result.toString();
	}
}
