package com.tibco.bw.palette.gson.model.gson.impl;

import com.tibco.bw.palette.gson.model.gson.GsonPackage;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Java To Json</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.gson.model.gson.impl.JavaToJsonImpl#getJavaClassResource <em>Java Class Resource</em>}</li>
 * </ul>
 *
 * @generated
 */
public class JavaToJsonImpl extends EObjectImpl implements JavaToJson {
	/**
	 * The default value of the '{@link #getJavaClassResource() <em>Java Class Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getJavaClassResource()
	 * @generated
	 * @ordered
	 */
	protected static final String JAVA_CLASS_RESOURCE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getJavaClassResource() <em>Java Class Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getJavaClassResource()
	 * @generated
	 * @ordered
	 */
	protected String javaClassResource = JAVA_CLASS_RESOURCE_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected JavaToJsonImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return GsonPackage.Literals.JAVA_TO_JSON;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getJavaClassResource() {
		return javaClassResource;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setJavaClassResource(String newJavaClassResource) {
		String oldJavaClassResource = javaClassResource;
		javaClassResource = newJavaClassResource;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, GsonPackage.JAVA_TO_JSON__JAVA_CLASS_RESOURCE, oldJavaClassResource, javaClassResource));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case GsonPackage.JAVA_TO_JSON__JAVA_CLASS_RESOURCE:
				return getJavaClassResource();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case GsonPackage.JAVA_TO_JSON__JAVA_CLASS_RESOURCE:
				setJavaClassResource((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case GsonPackage.JAVA_TO_JSON__JAVA_CLASS_RESOURCE:
				setJavaClassResource(JAVA_CLASS_RESOURCE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case GsonPackage.JAVA_TO_JSON__JAVA_CLASS_RESOURCE:
				return JAVA_CLASS_RESOURCE_EDEFAULT == null ? javaClassResource != null : !JAVA_CLASS_RESOURCE_EDEFAULT.equals(javaClassResource);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (JavaClassResource: ");
		result.append(javaClassResource);
		result.append(')');
		return result.toString();
	}

} //JavaToJsonImpl
