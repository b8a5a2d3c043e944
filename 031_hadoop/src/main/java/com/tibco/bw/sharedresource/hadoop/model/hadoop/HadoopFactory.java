package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HadoopFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface HadoopFactory extends EFactory
{
  /**
   * The singleton instance of the factory. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  HadoopFactory eINSTANCE = HadoopFactoryImpl.init();


  /**
   * Returns a new object of class '<em>HCatalog Connection</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>HCatalog Connection</em>'.
   * @generated
   */
  HCatalogConnection createHCatalogConnection();


  /**
   * Returns a new object of class '<em>Table Configuration</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Table Configuration</em>'.
   * @generated
   */
  TableConfiguration createTableConfiguration();


  /**
   * Returns a new object of class '<em>Database</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Database</em>'.
   * @generated
   */
  Database createDatabase();


  /**
   * Returns a new object of class '<em>Name Value Pair</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Name Value Pair</em>'.
   * @generated
   */
  NameValuePair createNameValuePair();


  /**
   * Returns a new object of class '<em>Table Advanced</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Table Advanced</em>'.
   * @generated
   */
  TableAdvanced createTableAdvanced();


  /**
   * Returns a new object of class '<em>Table</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Table</em>'.
   * @generated
   */
  Table createTable();


  /**
   * Returns a new object of class '<em>Table Column Row</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Table Column Row</em>'.
   * @generated
   */
  TableColumnRow createTableColumnRow();


  /**
   * Returns a new object of class '<em>Partition Column Row</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Partition Column Row</em>'.
   * @generated
   */
  PartitionColumnRow createPartitionColumnRow();


  /**
   * Returns a new object of class '<em>Table Properties Row</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Table Properties Row</em>'.
   * @generated
   */
  TablePropertiesRow createTablePropertiesRow();


  /**
   * Returns a new object of class '<em>Database Properties Row</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Database Properties Row</em>'.
   * @generated
   */
  DatabasePropertiesRow createDatabasePropertiesRow();

  HadoopPackage getHadoopPackage();

} // HadoopFactory
