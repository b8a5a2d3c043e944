package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Table Configuration</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getRows <em>Rows</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getDescription <em>Description</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getComment <em>Comment</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getLocation <em>Location</em>}</li>
 * </ul>
 *
 *
 */
public interface TableConfiguration extends SubstitutableObject {
    /**
     * Returns the value of the '<em><b>Rows</b></em>' containment reference list.
     * The list contents are of type {@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow}.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Rows</em>' containment reference list isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Rows</em>' containment reference list.
     */
    EList<TableColumnRow> getRows();

    /**
     * Returns the value of the '<em><b>Description</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Description</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Description</em>' attribute.
     */
    String getDescription();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getDescription <em>Description</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Description</em>' attribute.
     */
    void setDescription(String value);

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
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getComment <em>Comment</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Comment</em>' attribute.
     */
    void setComment(String value);

    /**
     * Returns the value of the '<em><b>Location</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Location</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Location</em>' attribute.
     */
    String getLocation();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getLocation <em>Location</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Location</em>' attribute.
     */
    void setLocation(String value);

} // TableConfiguration
