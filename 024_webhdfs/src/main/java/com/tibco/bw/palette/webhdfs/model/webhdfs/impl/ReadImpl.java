/*
 * EMF object for the read model, adding a readAs string as feature id 1 on top of the inherited
 * connection at id 0. Typed setters fire SET notifications, and each reflective switch handles id
 * 1 here and delegates other ids to HDFSAbstractObjectImpl.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ReadImpl extends HDFSAbstractObjectImpl implements Read {
	
	protected static final String READ_AS_EDEFAULT = null;

	protected String readAs = READ_AS_EDEFAULT;

	protected ReadImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WebhdfsPackage.Literals.READ;
	}

	@Override
	public String getReadAs() {
		return readAs;
	}

	@Override
	public void setReadAs(String newReadAs) {
		String oldReadAs = readAs;
		readAs = newReadAs;
		// Notification carries feature id 1 so listeners can tell it apart from connection
		// changes.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					WebhdfsPackage.READ__READ_AS, oldReadAs, readAs));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// For example eGet(1, ...) returns readAs, while eGet(0, ...) falls through to the
		// superclass and returns the connection.
		switch (featureID) {
		case WebhdfsPackage.READ__READ_AS:
			return getReadAs();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case WebhdfsPackage.READ__READ_AS:
				setReadAs((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case WebhdfsPackage.READ__READ_AS:
				// Unset restores the null default through the setter, so listeners are notified.
				setReadAs(READ_AS_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case WebhdfsPackage.READ__READ_AS:
				// Set means non-null, since the default is null.
				return READ_AS_EDEFAULT == null ? readAs != null : !READ_AS_EDEFAULT.equals(readAs);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (ReadAs: ");
		result.append(readAs);
		result.append(')');
		return result.toString();
	}
} //ReadImpl
