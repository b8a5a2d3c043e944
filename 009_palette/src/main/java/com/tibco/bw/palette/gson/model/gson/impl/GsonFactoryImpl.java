package com.tibco.bw.palette.gson.model.gson.impl;

import com.tibco.bw.palette.gson.model.gson.GsonFactory;
import com.tibco.bw.palette.gson.model.gson.GsonPackage;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class GsonFactoryImpl extends EFactoryImpl implements GsonFactory {
	/**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static GsonFactory init() {
		try {
			GsonFactory theGsonFactory = (GsonFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/palette/gson"); 
			if (theGsonFactory != null) {
				return theGsonFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new GsonFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public GsonFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case GsonPackage.JAVA_TO_JSON: return createJavaToJson();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public JavaToJson createJavaToJson() {
		JavaToJsonImpl javaToJson = new JavaToJsonImpl();
		return javaToJson;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public GsonPackage getGsonPackage() {
		return (GsonPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static GsonPackage getPackage() {
		return GsonPackage.eINSTANCE;
	}

} //GsonFactoryImpl
