package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;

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
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Hive</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl#isIsFileBase <em>Is File Base</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl#getHiveEditor <em>Hive Editor</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl#getHiveFile <em>Hive File</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl#getDefine <em>Define</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl#getStatusDir <em>Status Dir</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl#isWaitForResult <em>Wait For Result</em>}</li>
 * </ul>
 *
 * @generated
 */
public class HiveImpl extends HadoopAbstractObjectImpl implements Hive {
	/**
	 * The default value of the '{@link #isIsFileBase() <em>Is File Base</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isIsFileBase()
	 * @generated
	 * @ordered
	 */
	protected static final boolean IS_FILE_BASE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isIsFileBase() <em>Is File Base</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isIsFileBase()
	 * @generated
	 * @ordered
	 */
	protected boolean isFileBase = IS_FILE_BASE_EDEFAULT;

	/**
	 * The default value of the '{@link #getHiveEditor() <em>Hive Editor</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHiveEditor()
	 * @generated
	 * @ordered
	 */
	protected static final String HIVE_EDITOR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHiveEditor() <em>Hive Editor</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHiveEditor()
	 * @generated
	 * @ordered
	 */
	protected String hiveEditor = HIVE_EDITOR_EDEFAULT;

	/**
	 * The default value of the '{@link #getHiveFile() <em>Hive File</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHiveFile()
	 * @generated
	 * @ordered
	 */
	protected static final String HIVE_FILE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHiveFile() <em>Hive File</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHiveFile()
	 * @generated
	 * @ordered
	 */
	protected String hiveFile = HIVE_FILE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getDefine() <em>Define</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDefine()
	 * @generated
	 * @ordered
	 */
	protected EList<KeyValueProperty> define;

	/**
	 * The default value of the '{@link #getStatusDir() <em>Status Dir</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStatusDir()
	 * @generated
	 * @ordered
	 */
	protected static final String STATUS_DIR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getStatusDir() <em>Status Dir</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStatusDir()
	 * @generated
	 * @ordered
	 */
	protected String statusDir = STATUS_DIR_EDEFAULT;

	/**
	 * The default value of the '{@link #isWaitForResult() <em>Wait For Result</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isWaitForResult()
	 * @generated
	 * @ordered
	 */
	protected static final boolean WAIT_FOR_RESULT_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isWaitForResult() <em>Wait For Result</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isWaitForResult()
	 * @generated
	 * @ordered
	 */
	protected boolean waitForResult = WAIT_FOR_RESULT_EDEFAULT;

	protected HiveImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.HIVE;
	}

	@Override
	public boolean isIsFileBase() {
		return isFileBase;
	}

	@Override
	public void setIsFileBase(boolean newIsFileBase) {
		boolean oldIsFileBase = isFileBase;
		isFileBase = newIsFileBase;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HIVE__IS_FILE_BASE, oldIsFileBase, isFileBase));
	}

	@Override
	public String getHiveEditor() {
		return hiveEditor;
	}

	@Override
	public void setHiveEditor(String newHiveEditor) {
		String oldHiveEditor = hiveEditor;
		hiveEditor = newHiveEditor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HIVE__HIVE_EDITOR, oldHiveEditor, hiveEditor));
	}

	@Override
	public String getHiveFile() {
		return hiveFile;
	}

	@Override
	public void setHiveFile(String newHiveFile) {
		String oldHiveFile = hiveFile;
		hiveFile = newHiveFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HIVE__HIVE_FILE, oldHiveFile, hiveFile));
	}

	@Override
	public EList<KeyValueProperty> getDefine() {
		if (define == null) {
			define = new EObjectContainmentEList<KeyValueProperty>(KeyValueProperty.class, this, HadoopPackage.HIVE__DEFINE);
		}
		return define;
	}

	@Override
	public String getStatusDir() {
		return statusDir;
	}

	@Override
	public void setStatusDir(String newStatusDir) {
		String oldStatusDir = statusDir;
		statusDir = newStatusDir;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HIVE__STATUS_DIR, oldStatusDir, statusDir));
	}

	@Override
	public boolean isWaitForResult() {
		return waitForResult;
	}

	@Override
	public void setWaitForResult(boolean newWaitForResult) {
		boolean oldWaitForResult = waitForResult;
		waitForResult = newWaitForResult;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.HIVE__WAIT_FOR_RESULT, oldWaitForResult, waitForResult));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case HadoopPackage.HIVE__DEFINE:
				return ((InternalEList<?>)getDefine()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.HIVE__IS_FILE_BASE:
				return isIsFileBase();
			case HadoopPackage.HIVE__HIVE_EDITOR:
				return getHiveEditor();
			case HadoopPackage.HIVE__HIVE_FILE:
				return getHiveFile();
			case HadoopPackage.HIVE__DEFINE:
				return getDefine();
			case HadoopPackage.HIVE__STATUS_DIR:
				return getStatusDir();
			case HadoopPackage.HIVE__WAIT_FOR_RESULT:
				return isWaitForResult();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.HIVE__IS_FILE_BASE:
				setIsFileBase((Boolean)newValue);
				return;
			case HadoopPackage.HIVE__HIVE_EDITOR:
				setHiveEditor((String)newValue);
				return;
			case HadoopPackage.HIVE__HIVE_FILE:
				setHiveFile((String)newValue);
				return;
			case HadoopPackage.HIVE__DEFINE:
				getDefine().clear();
				getDefine().addAll((Collection<? extends KeyValueProperty>)newValue);
				return;
			case HadoopPackage.HIVE__STATUS_DIR:
				setStatusDir((String)newValue);
				return;
			case HadoopPackage.HIVE__WAIT_FOR_RESULT:
				setWaitForResult((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.HIVE__IS_FILE_BASE:
				setIsFileBase(IS_FILE_BASE_EDEFAULT);
				return;
			case HadoopPackage.HIVE__HIVE_EDITOR:
				setHiveEditor(HIVE_EDITOR_EDEFAULT);
				return;
			case HadoopPackage.HIVE__HIVE_FILE:
				setHiveFile(HIVE_FILE_EDEFAULT);
				return;
			case HadoopPackage.HIVE__DEFINE:
				getDefine().clear();
				return;
			case HadoopPackage.HIVE__STATUS_DIR:
				setStatusDir(STATUS_DIR_EDEFAULT);
				return;
			case HadoopPackage.HIVE__WAIT_FOR_RESULT:
				setWaitForResult(WAIT_FOR_RESULT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.HIVE__IS_FILE_BASE:
				return isFileBase != IS_FILE_BASE_EDEFAULT;
			case HadoopPackage.HIVE__HIVE_EDITOR:
				return HIVE_EDITOR_EDEFAULT == null ? hiveEditor != null : !HIVE_EDITOR_EDEFAULT.equals(hiveEditor);
			case HadoopPackage.HIVE__HIVE_FILE:
				return HIVE_FILE_EDEFAULT == null ? hiveFile != null : !HIVE_FILE_EDEFAULT.equals(hiveFile);
			case HadoopPackage.HIVE__DEFINE:
				return define != null && !define.isEmpty();
			case HadoopPackage.HIVE__STATUS_DIR:
				return STATUS_DIR_EDEFAULT == null ? statusDir != null : !STATUS_DIR_EDEFAULT.equals(statusDir);
			case HadoopPackage.HIVE__WAIT_FOR_RESULT:
				return waitForResult != WAIT_FOR_RESULT_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (IsFileBase: ");
		result.append(isFileBase);
		result.append(", HiveEditor: ");
		result.append(hiveEditor);
		result.append(", HiveFile: ");
		result.append(hiveFile);
		result.append(", StatusDir: ");
		result.append(statusDir);
		result.append(", WaitForResult: ");
		result.append(waitForResult);
		result.append(')');
		return result.toString();
	}

} //HiveImpl
