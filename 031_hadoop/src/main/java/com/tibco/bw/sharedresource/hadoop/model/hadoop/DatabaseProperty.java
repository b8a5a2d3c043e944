package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

public interface DatabaseProperty extends SubstitutableObject
{
  /**
   * Returns the value of the '<em>NameValuePair</em>' containment reference list. The list contents are of type
   * {@link com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair}. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the value of the '<em>NameValuePair</em>' containment reference list.
   * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage#getDatabaseProperty_Fields()
   * @model containment="true"
   * @generated
   */
  EList<NameValuePair> getFields();

} // DatabaseProperty
