package com.tibco.bw.sharedresource.oozie.model.oozie;

import com.tibco.bw.sharedresource.oozie.model.oozie.impl.OozieFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.sharedresource.oozie.model.oozie.OoziePackage
 * @generated
 */
public interface OozieFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	OozieFactory eINSTANCE = OozieFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Oozie Connection</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Oozie Connection</em>'.
	 * @generated
	 */
	OozieConnection createOozieConnection();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	OoziePackage getOoziePackage();

} //OozieFactory
