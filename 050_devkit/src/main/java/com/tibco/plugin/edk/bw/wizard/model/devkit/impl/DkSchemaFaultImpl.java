package com.tibco.plugin.edk.bw.wizard.model.devkit.impl;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Dk Schema Fault</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkSchemaFaultImpl#getControlIndex <em>Control Index</em>}</li>
 *   <li>{@link com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DkSchemaFaultImpl#getFaultValue <em>Fault Value</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class DkSchemaFaultImpl extends EObjectImpl implements DkSchemaFault {
	/**
	 * The default value of the '{@link #getControlIndex() <em>Control Index</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getControlIndex()
	 * @generated
	 * @ordered
	 */
	protected static final int CONTROL_INDEX_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getControlIndex() <em>Control Index</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getControlIndex()
	 * @generated
	 * @ordered
	 */
	protected int controlIndex = CONTROL_INDEX_EDEFAULT;

	/**
	 * The default value of the '{@link #getFaultValue() <em>Fault Value</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFaultValue()
	 * @generated
	 * @ordered
	 */
	protected static final String FAULT_VALUE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFaultValue() <em>Fault Value</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFaultValue()
	 * @generated
	 * @ordered
	 */
	protected String faultValue = FAULT_VALUE_EDEFAULT;

	protected DkSchemaFaultImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DevkitPackage.Literals.DK_SCHEMA_FAULT;
	}

	public int getControlIndex() {
		return controlIndex;
	}

	public void setControlIndex(int newControlIndex) {
		int oldControlIndex = controlIndex;
		controlIndex = newControlIndex;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA_FAULT__CONTROL_INDEX, oldControlIndex, controlIndex));
	}

	public String getFaultValue() {
		return faultValue;
	}

	public void setFaultValue(String newFaultValue) {
		String oldFaultValue = faultValue;
		faultValue = newFaultValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DevkitPackage.DK_SCHEMA_FAULT__FAULT_VALUE, oldFaultValue, faultValue));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA_FAULT__CONTROL_INDEX:
				return getControlIndex();
			case DevkitPackage.DK_SCHEMA_FAULT__FAULT_VALUE:
				return getFaultValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA_FAULT__CONTROL_INDEX:
				setControlIndex((Integer)newValue);
				return;
			case DevkitPackage.DK_SCHEMA_FAULT__FAULT_VALUE:
				setFaultValue((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA_FAULT__CONTROL_INDEX:
				setControlIndex(CONTROL_INDEX_EDEFAULT);
				return;
			case DevkitPackage.DK_SCHEMA_FAULT__FAULT_VALUE:
				setFaultValue(FAULT_VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DevkitPackage.DK_SCHEMA_FAULT__CONTROL_INDEX:
				return controlIndex != CONTROL_INDEX_EDEFAULT;
			case DevkitPackage.DK_SCHEMA_FAULT__FAULT_VALUE:
				return FAULT_VALUE_EDEFAULT == null ? faultValue != null : !FAULT_VALUE_EDEFAULT.equals(faultValue);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (controlIndex: ");
		result.append(controlIndex);
		result.append(", faultValue: ");
		result.append(faultValue);
		result.append(')');
		return result.toString();
	}

} //DkSchemaFaultImpl
