package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Partition Column Row</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getName <em>Name</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getType <em>Type</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getComment <em>Comment</em>}</li>
 * </ul>
 *
 *
 */
public interface PartitionColumnRow extends SubstitutableObject {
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
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getName <em>Name</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Name</em>' attribute.
     */
    void setName(String value);

    /**
     * Returns the value of the '<em><b>Type</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Type</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Type</em>' attribute.
     */
    String getType();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getType <em>Type</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Type</em>' attribute.
     */
    void setType(String value);

    /**
     * Returns the value of the '<em><b>Comment</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Comment</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Comment</em>' attribute.
     */
    String getComment();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getComment <em>Comment</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Comment</em>' attribute.
     */
    void setComment(String value);

} // PartitionColumnRow
