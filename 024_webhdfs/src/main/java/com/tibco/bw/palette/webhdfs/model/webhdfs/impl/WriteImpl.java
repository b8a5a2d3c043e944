package com.tibco.bw.palette.webhdfs.model.webhdfs.impl;

import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Write</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>
 * {@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl#isAppend <em>Append</em>}
 * </li>
 * <li>
 * {@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl#getWriteType <em>Write Type</em>}
 * </li>
 * <li>
 * {@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl#isOverride <em>Override</em>}
 * </li>
 * </ul>
 * </p>
 * 
 */
public class WriteImpl extends HDFSAbstractObjectImpl implements Write {
	/**
	 * The default value of the '{@link #isAppend() <em>Append</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isAppend()
	 * @generated NOT
	 * @ordered
	 */
	protected static final boolean APPEND_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isAppend() <em>Append</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isAppend()
	 * @generated NOT
	 * @ordered
	 */
	protected boolean append = false;

	/**
	 * The default value of the '{@link #getWriteType() <em>Write Type</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getWriteType()
	 * @generated NOT
	 * @ordered
	 */
	protected static final String WRITE_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getWriteType() <em>Write Type</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getWriteType()
	 * @generated NOT
	 * @ordered
	 */
	protected String writeType = WRITE_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #isOverride() <em>Override</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isOverride()
	 * @generated NOT
	 * @ordered
	 */
	protected static final boolean OVERRIDE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isOverride() <em>Override</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #isOverride()
	 * @generated NOT
	 * @ordered
	 */
	protected boolean override = false;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected WriteImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return WebhdfsPackage.Literals.WRITE;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public boolean isAppend() {
		return append;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public void setAppend(boolean newAppend) {
		boolean oldAppend = append;
		append = newAppend;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WRITE__APPEND, oldAppend, append));
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public String getWriteType() {
		return writeType;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public void setWriteType(String newWriteType) {
		String oldWriteType = writeType;
		writeType = newWriteType;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WRITE__WRITE_TYPE, oldWriteType,
					writeType));
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public boolean isOverride() {
		return override;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public void setOverride(boolean newOverride) {
		boolean oldOverride = override;
		override = newOverride;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, WebhdfsPackage.WRITE__OVERRIDE, oldOverride, override));
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case WebhdfsPackage.WRITE__APPEND:
			return isAppend();
		case WebhdfsPackage.WRITE__WRITE_TYPE:
			return getWriteType();
		case WebhdfsPackage.WRITE__OVERRIDE:
			return isOverride();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case WebhdfsPackage.WRITE__APPEND:
			setAppend((Boolean) newValue);
			return;
		case WebhdfsPackage.WRITE__WRITE_TYPE:
			setWriteType((String) newValue);
			return;
		case WebhdfsPackage.WRITE__OVERRIDE:
			setOverride((Boolean) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case WebhdfsPackage.WRITE__APPEND:
			setAppend(APPEND_EDEFAULT);
			return;
		case WebhdfsPackage.WRITE__WRITE_TYPE:
			setWriteType(WRITE_TYPE_EDEFAULT);
			return;
		case WebhdfsPackage.WRITE__OVERRIDE:
			setOverride(OVERRIDE_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case WebhdfsPackage.WRITE__APPEND:
			return append != APPEND_EDEFAULT;
		case WebhdfsPackage.WRITE__WRITE_TYPE:
			return WRITE_TYPE_EDEFAULT == null ? writeType != null : !WRITE_TYPE_EDEFAULT.equals(writeType);
		case WebhdfsPackage.WRITE__OVERRIDE:
			return override != OVERRIDE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (Append: ");
		result.append(append);
		result.append(", WriteType: ");
		result.append(writeType);
		result.append(", Override: ");
		result.append(override);
		result.append(')');
		return result.toString();
	}

} // WriteImpl
