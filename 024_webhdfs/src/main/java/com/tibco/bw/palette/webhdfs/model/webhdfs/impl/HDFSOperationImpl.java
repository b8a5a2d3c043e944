package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>HDFS Operation</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSOperationImpl#getHDFSOperation
 * <em>HDFS Operation</em>}</li>
 * </ul>
 *
 * @generated
 */
public class HDFSOperationImpl extends HDFSAbstractObjectImpl implements HDFSOperation {
	
	protected static final String HDFS_OPERATION_EDEFAULT = null;

	protected String hdfsOperation = HDFS_OPERATION_EDEFAULT;

	protected HDFSOperationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return WebhdfsPackage.Literals.HDFS_OPERATION;
	}

	@Override
	public String getHDFSOperation() {
		return hdfsOperation;
	}

	@Override
	public void setHDFSOperation(String newHDFSOperation) {
		String oldHDFSOperation = hdfsOperation;
		hdfsOperation = newHDFSOperation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					WebhdfsPackage.HDFS_OPERATION__HDFS_OPERATION, oldHDFSOperation, hdfsOperation));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_OPERATION__HDFS_OPERATION:
			return getHDFSOperation();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_OPERATION__HDFS_OPERATION:
			setHDFSOperation((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_OPERATION__HDFS_OPERATION:
			setHDFSOperation(HDFS_OPERATION_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case WebhdfsPackage.HDFS_OPERATION__HDFS_OPERATION:
			return HDFS_OPERATION_EDEFAULT == null ? hdfsOperation != null : !HDFS_OPERATION_EDEFAULT.equals(hdfsOperation);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (HDFSOperation: ");
		result.append(hdfsOperation);
		result.append(')');
		return result.toString();
	}

} // HDFSOperationImpl
