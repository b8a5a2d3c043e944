package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.bw.sharedresource.bc.model.bcsr.impl.BcsrFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model. It provides a
 * create method for each non-abstract class of the model.
 * 
 */
public interface BcsrFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 */
	BcsrFactory eINSTANCE = BcsrFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>BC Connection</em>'.
	 * 
	 * @return a new object of class '<em>BC Connection</em>'.
	 */
	BCConnection createBCConnection();

	/**
	 * Returns a new object of class '<em>BC Operation</em>'.
	 * 
	 * @return a new object of class '<em>BC Operation</em>'.
	 */
	BCOperation createBCOperation();

	/**
	 * Returns a new object of class '<em>BC Certificate</em>'.
	 * 
	 * @return a new object of class '<em>BC Certificate</em>'.
	 */
	BCCertificate createBCCertificate();

	/**
	 * Returns a new object of class '<em>BC Schema</em>'.
	 * 
	 * @return a new object of class '<em>BC Schema</em>'.
	 */
	BCSchema createBCSchema();

	/**
	 * Returns a new object of class '<em>BC Schema Info</em>'.
	 * 
	 * @return a new object of class '<em>BC Schema Info</em>'.
	 */
	BCSchemaInfo createBCSchemaInfo();

	/**
	 * Returns a new object of class '<em>BC Operation Info</em>'.
	 * 
	 * @return a new object of class '<em>BC Operation Info</em>'.
	 */
	BCOperationInfo createBCOperationInfo();

	/**
	 * Returns a new object of class '<em>BCAE Info</em>'.
	 * 
	 * @return a new object of class '<em>BCAE Info</em>'.
	 */
	BCAEInfo createBCAEInfo();

	/**
	 * Returns the package supported by this factory.
	 * 
	 * @return the package supported by this factory.
	 */
	BcsrPackage getBcsrPackage();

} // BcsrFactory
