package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.ModelPlugin;
import com.tibco.plugin.edk.model.framework.ModelSourceType;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Model Plugin</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.ModelPluginImpl#getEcoreFileName
 * <em>Ecore File Name</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.ModelPluginImpl#getModelSourceType
 * <em>Model Source Type</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.ModelPluginImpl#getEpackagePrefix
 * <em>Epackage Prefix</em>}</li>
 * <li>{@link com.tibco.plugin.edk.model.framework.impl.ModelPluginImpl#getEcoreDenpendency
 * <em>Ecore Denpendency</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ModelPluginImpl extends PluginImpl implements ModelPlugin {
	/**
	 * The default value of the '{@link #getEcoreFileName() <em>Ecore File Name</em>}' attribute.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getEcoreFileName()
	 * @generated
	 * @ordered
	 */
	protected static final String ECORE_FILE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEcoreFileName() <em>Ecore File Name</em>}' attribute.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getEcoreFileName()
	 * @generated
	 * @ordered
	 */
	protected String ecoreFileName = ECORE_FILE_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getModelSourceType() <em>Model Source Type</em>}' attribute.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getModelSourceType()
	 * @generated
	 * @ordered
	 */
	protected static final ModelSourceType MODEL_SOURCE_TYPE_EDEFAULT = ModelSourceType.ECORE_LITERAL;

	/**
	 * The cached value of the '{@link #getModelSourceType() <em>Model Source Type</em>}' attribute.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getModelSourceType()
	 * @generated
	 * @ordered
	 */
	protected ModelSourceType modelSourceType = MODEL_SOURCE_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getEpackagePrefix() <em>Epackage Prefix</em>}' attribute.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getEpackagePrefix()
	 * @generated
	 * @ordered
	 */
	protected static final String EPACKAGE_PREFIX_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEpackagePrefix() <em>Epackage Prefix</em>}' attribute.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getEpackagePrefix()
	 * @generated
	 * @ordered
	 */
	protected String epackagePrefix = EPACKAGE_PREFIX_EDEFAULT;

	/**
	 * The cached value of the '{@link #getEcoreDenpendency() <em>Ecore Denpendency</em>}' attribute list.
	 * <!-- begin-user-doc --><!-- end-user-doc -->
	 * @see #getEcoreDenpendency()
	 * @generated
	 * @ordered
	 */
	protected EList ecoreDenpendency = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected ModelPluginImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.MODEL_PLUGIN;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getEcoreFileName() {
		return ecoreFileName;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setEcoreFileName(String newEcoreFileName) {
		String oldEcoreFileName = ecoreFileName;
		ecoreFileName = newEcoreFileName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldEcoreFileName, ecoreFileName));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public ModelSourceType getModelSourceType() {
		return modelSourceType;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setModelSourceType(ModelSourceType newModelSourceType) {
		ModelSourceType oldModelSourceType = modelSourceType;
		modelSourceType = newModelSourceType == null ? MODEL_SOURCE_TYPE_EDEFAULT : newModelSourceType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21, oldModelSourceType, modelSourceType));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public String getEpackagePrefix() {
		return epackagePrefix;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public void setEpackagePrefix(String newEpackagePrefix) {
		String oldEpackagePrefix = epackagePrefix;
		epackagePrefix = newEpackagePrefix;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 22, oldEpackagePrefix, epackagePrefix));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public EList getEcoreDenpendency() {
		if (ecoreDenpendency == null) {
			ecoreDenpendency = new EDataTypeUniqueEList(String.class, this, 23);
		}
		return ecoreDenpendency;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 20 : 
				return getEcoreFileName();
			case 21 : 
				return getModelSourceType();
			case 22 : 
				return getEpackagePrefix();
			case 23 : 
				return getEcoreDenpendency();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 20 : 
				setEcoreFileName((String) newValue);
				return;
			case 21 : 
				setModelSourceType((ModelSourceType) newValue);
				return;
			case 22 : 
				setEpackagePrefix((String) newValue);
				return;
			case 23 : 
				getEcoreDenpendency().clear();
				getEcoreDenpendency().addAll((Collection) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 20 : 
				setEcoreFileName(ECORE_FILE_NAME_EDEFAULT);
				return;
			case 21 : 
				setModelSourceType(MODEL_SOURCE_TYPE_EDEFAULT);
				return;
			case 22 : 
				setEpackagePrefix(EPACKAGE_PREFIX_EDEFAULT);
				return;
			case 23 : 
				getEcoreDenpendency().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 20 : 
				return ECORE_FILE_NAME_EDEFAULT == null ? ecoreFileName != null : !ECORE_FILE_NAME_EDEFAULT.equals(ecoreFileName);
			case 21 : 
				return modelSourceType != MODEL_SOURCE_TYPE_EDEFAULT;
			case 22 : 
				return EPACKAGE_PREFIX_EDEFAULT == null ? epackagePrefix != null : !EPACKAGE_PREFIX_EDEFAULT.equals(epackagePrefix);
			case 23 : 
				return ecoreDenpendency != null && !ecoreDenpendency.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (ecoreFileName: ");
		result.append(ecoreFileName);
		result.append(", modelSourceType: ");
		result.append(modelSourceType);
		result.append(", epackagePrefix: ");
		result.append(epackagePrefix);
		result.append(", ecoreDenpendency: ");
		result.append(ecoreDenpendency);
		result.append(')');
		return result.toString();
	}

} //ModelPluginImpl
