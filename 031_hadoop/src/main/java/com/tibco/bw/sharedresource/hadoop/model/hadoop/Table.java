package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Table</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getTableConfiguration <em>Table Configuration</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getTableAdvanced <em>Table Advanced</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getName <em>Name</em>}</li>
 * </ul>
 *
 *
 */
public interface Table extends SubstitutableObject {
    /**
     * Returns the value of the '<em><b>Table Configuration</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Table Configuration</em>' reference isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Table Configuration</em>' containment reference.
     */
    TableConfiguration getTableConfiguration();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getTableConfiguration <em>Table Configuration</em>}' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Table Configuration</em>' containment reference.
     */
    void setTableConfiguration(TableConfiguration value);

    /**
     * Returns the value of the '<em><b>Table Advanced</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Table Advanced</em>' reference isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Table Advanced</em>' containment reference.
     */
    TableAdvanced getTableAdvanced();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getTableAdvanced <em>Table Advanced</em>}' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Table Advanced</em>' containment reference.
     */
    void setTableAdvanced(TableAdvanced value);

    /**
     * Returns the value of the '<em><b>Name</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Name</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Name</em>' attribute.
     */
    String getName();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getName <em>Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Name</em>' attribute.
     */
    void setName(String value);

} // Table
