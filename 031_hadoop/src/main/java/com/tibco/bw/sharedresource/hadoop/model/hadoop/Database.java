package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

public interface Database extends SubstitutableObject
{
  /**
   * Returns the value of the '<em><b>Location</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Location</em>' attribute.
   * @see #setLocation(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabase_Location()
   * @model
   * @generated
   */
  String getLocation();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getLocation <em>Location</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @param value
   *          the new value of the '<em>Location</em>' attribute.
   * @see #getLocation()
   * @generated
   */
  void setLocation(String value);


  /**
   * Returns the value of the '<em><b>Comment</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Comment</em>' attribute.
   * @see #setComment(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabase_Comment()
   * @model
   * @generated
   */
  String getComment();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getComment <em>Comment</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @param value
   *          the new value of the '<em>Comment</em>' attribute.
   * @see #getComment()
   * @generated
   */
  void setComment(String value);


  /**
   * Returns the value of the '<em><b>Tables</b></em>' containment reference list. The list contents are of type
   * {@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table}. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Tables</em>' containment reference list.
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabase_Tables()
   * @model containment="true"
   * @generated
   */
  EList<Table> getTables();


  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabase_Name()
   * @model
   * @generated
   */
  String getName();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getName <em>Name</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @param value
   *          the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   * @generated
   */
  void setName(String value);


  /**
   * Returns the value of the '<em><b>Description</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>Description</em>' attribute.
   * @see #setDescription(String)
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabase_Description()
   * @model
   * @generated
   */
  String getDescription();


  /**
   * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getDescription <em>Description</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @param value
   *          the new value of the '<em>Description</em>' attribute.
   * @see #getDescription()
   * @generated
   */
  void setDescription(String value);


  EList<DatabasePropertiesRow> getRows();


} // Database
