package com.tibco.bw.sharedresource.webhdfs.model.webhdfs;

import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.impl.WebhdfsFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage
 * @generated
 */
public interface WebhdfsFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	WebhdfsFactory eINSTANCE = WebhdfsFactoryImpl
			.init();

	/**
	 * Returns a new object of class '<em>WebHDFS Connection</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>WebHDFS Connection</em>'.
	 * @generated
	 */
	WebHDFSConnection createWebHDFSConnection();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	WebhdfsPackage getWebhdfsPackage();

} //WebhdfsFactory
