package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Abstract Object</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopAbstractObjectImpl#getHCatalogConnection <em>HCatalog Connection</em>}</li>
 * </ul>
 *
 * @generated
 */
public class HadoopAbstractObjectImpl extends EObjectImpl implements HadoopAbstractObject {
	/**
	 * The default value of the '{@link #getHCatalogConnection() <em>HCatalog Connection</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHCatalogConnection()
	 * @generated
	 * @ordered
	 */
	protected static final String HCATALOG_CONNECTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHCatalogConnection() <em>HCatalog Connection</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHCatalogConnection()
	 * @generated
	 * @ordered
	 */
	protected String hCatalogConnection = HCATALOG_CONNECTION_EDEFAULT;

	protected HadoopAbstractObjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.HADOOP_ABSTRACT_OBJECT;
	}

	@Override
	public String getHCatalogConnection() {
		return hCatalogConnection;
	}

	@Override
	public void setHCatalogConnection(String newHCatalogConnection) {
		String oldHCatalogConnection = hCatalogConnection;
		hCatalogConnection = newHCatalogConnection;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION, oldHCatalogConnection, hCatalogConnection));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION:
				return getHCatalogConnection();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION:
				setHCatalogConnection((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION:
				setHCatalogConnection(HCATALOG_CONNECTION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION:
				return HCATALOG_CONNECTION_EDEFAULT == null ? hCatalogConnection != null : !HCATALOG_CONNECTION_EDEFAULT.equals(hCatalogConnection);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (HCatalogConnection: ");
		result.append(hCatalogConnection);
		result.append(')');
		return result.toString();
	}

} //HadoopAbstractObjectImpl
