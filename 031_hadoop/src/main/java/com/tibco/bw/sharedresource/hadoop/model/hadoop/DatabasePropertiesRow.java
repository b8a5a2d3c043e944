package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

public interface DatabasePropertiesRow extends SubstitutableObject
{
  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabasePropertiesRow_Name()
   * @model
   * @generated
   */
  String getName();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow#getName <em>Name</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @param value
   *          the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   * @generated
   */
  void setName(String value);


  /**
   * Returns the value of the '<em><b>Value</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Value</em>' attribute.
   * @see #setValue(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabasePropertiesRow_Value()
   * @model
   * @generated
   */
  String getValue();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow#getValue <em>Value</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @param value
   *          the new value of the '<em>Value</em>' attribute.
   * @see #getValue()
   * @generated
   */
  void setValue(String value);

} // DatabasePropertiesRow
