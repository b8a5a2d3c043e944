package com.tibco.bw.palette.gson.model.gson;

import com.tibco.bw.palette.gson.model.gson.impl.GsonPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each operation of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.tibco.bw.palette.gson.model.gson.GsonFactory
 * @model kind="package"
 * @generated
 */
public interface GsonPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "gson";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://ns.tibco.com/bw/palette/gson";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "gson";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	GsonPackage eINSTANCE = GsonPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.gson.model.gson.impl.JavaToJsonImpl <em>Java To Json</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.gson.model.gson.impl.JavaToJsonImpl
	 * @see com.tibco.bw.palette.gson.model.gson.impl.GsonPackageImpl#getJavaToJson()
	 * @generated
	 */
	int JAVA_TO_JSON = 0;

	/**
	 * The feature id for the '<em><b>Java Class Resource</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int JAVA_TO_JSON__JAVA_CLASS_RESOURCE = 0;

	/**
	 * The number of structural features of the '<em>Java To Json</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int JAVA_TO_JSON_FEATURE_COUNT = 1;

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.gson.model.gson.JavaToJson <em>Java To Json</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Java To Json</em>'.
	 * @see com.tibco.bw.palette.gson.model.gson.JavaToJson
	 * @generated
	 */
	EClass getJavaToJson();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.gson.model.gson.JavaToJson#getJavaClassResource <em>Java Class Resource</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Java Class Resource</em>'.
	 * @see com.tibco.bw.palette.gson.model.gson.JavaToJson#getJavaClassResource()
	 * @see #getJavaToJson()
	 * @generated
	 */
	EAttribute getJavaToJson_JavaClassResource();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	GsonFactory getGsonFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each operation of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.gson.model.gson.impl.JavaToJsonImpl <em>Java To Json</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.gson.model.gson.impl.JavaToJsonImpl
		 * @see com.tibco.bw.palette.gson.model.gson.impl.GsonPackageImpl#getJavaToJson()
		 * @generated
		 */
		EClass JAVA_TO_JSON = eINSTANCE.getJavaToJson();

		/**
		 * The meta object literal for the '<em><b>Java Class Resource</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute JAVA_TO_JSON__JAVA_CLASS_RESOURCE = eINSTANCE.getJavaToJson_JavaClassResource();

	}

} //GsonPackage
