package com.tibco.bw.palette.gson.model.gson;

import com.tibco.bw.palette.gson.model.gson.impl.GsonFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.palette.gson.model.gson.GsonPackage
 * @generated
 */
public interface GsonFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	GsonFactory eINSTANCE = GsonFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Java To Json</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Java To Json</em>'.
	 * @generated
	 */
	JavaToJson createJavaToJson();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	GsonPackage getGsonPackage();

} //GsonFactory
