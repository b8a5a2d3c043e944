/*
 * Concrete EMF object storing the connection string. It exposes that string both through typed
 * accessors and through EMF's reflective eGet, eSet, eUnset and eIsSet, keyed by feature id 0.
 * Subclasses extend the same switches with their own ids and pass unknown ids up here, so
 * reflective access reaches the connection through any subtype.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class HDFSAbstractObjectImpl extends EObjectImpl implements HDFSAbstractObject {
	
	/**
	 * Default is null, so an unset or reset connection reads as null.
	 */
	protected static final String HDFS_CONNECTION_EDEFAULT = null;

	protected String hdfsConnection = HDFS_CONNECTION_EDEFAULT;

	protected HDFSAbstractObjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WebhdfsPackage.Literals.HDFS_ABSTRACT_OBJECT;
	}

	@Override
	public String getHDFSConnection() {
		return hdfsConnection;
	}

	@Override
	public void setHDFSConnection(String newHDFSConnection) {
		String oldHDFSConnection = hdfsConnection;
		hdfsConnection = newHDFSConnection;
		// Old value is captured before assignment so listeners receive both old and new values; no
		// event is built when no adapter listens.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					WebhdfsPackage.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION, oldHDFSConnection, hdfsConnection));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION:
			return getHDFSConnection();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION:
			setHDFSConnection((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION:
			setHDFSConnection(HDFS_CONNECTION_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION:
			// With a null default this reduces to hdfsConnection != null: null reports unset, and
			// any string, even an empty one, reports set.
			return HDFS_CONNECTION_EDEFAULT == null ? hdfsConnection != null : !HDFS_CONNECTION_EDEFAULT.equals(hdfsConnection);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Proxies print only the base form, skipping the field.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (HDFSConnection: ");
		result.append(hdfsConnection);
		result.append(')');
		return result.toString();
	}

} //HDFSAbstractObjectImpl
