package com.tibco.bw.palette.hadoop.model.hadoop;

import com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage
 * @generated
 */
public interface HadoopFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	HadoopFactory eINSTANCE = HadoopFactoryImpl
			.init();

	/**
	 * Returns a new object of class '<em>Hive</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Hive</em>'.
	 * @generated
	 */
	Hive createHive();

	/**
	 * Returns a new object of class '<em>Pig</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Pig</em>'.
	 * @generated
	 */
	Pig createPig();

	/**
	 * Returns a new object of class '<em>Map Reduce</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Map Reduce</em>'.
	 * @generated
	 */
	MapReduce createMapReduce();

	/**
	 * Returns a new object of class '<em>Wait For Job Completion</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Wait For Job Completion</em>'.
	 * @generated
	 */
	WaitForJobCompletion createWaitForJobCompletion();

	/**
	 * Returns a new object of class '<em>Hadoop Abstract Object</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Hadoop Abstract Object</em>'.
	 * @generated
	 */
	HadoopAbstractObject createHadoopAbstractObject();

	/**
	 * Returns a new object of class '<em>Key Value Property</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Key Value Property</em>'.
	 * @generated
	 */
	KeyValueProperty createKeyValueProperty();

	/**
	 * Returns a new object of class '<em>Key Property</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Key Property</em>'.
	 * @generated
	 */
	KeyProperty createKeyProperty();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	HadoopPackage getHadoopPackage();

} //HadoopFactory
