package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Table Advanced</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#isPartitioned <em>Partitioned</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getOuputFormat <em>Ouput Format</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getOwner <em>Owner</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getInputFormat <em>Input Format</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getPermission <em>Permission</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getGroup <em>Group</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getPartitionRows <em>Partition Rows</em>}</li>
 *   <li>{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getTableRows <em>Table Rows</em>}</li>
 * </ul>
 *
 *
 */
public interface TableAdvanced extends SubstitutableObject {
    /**
     * Returns the value of the '<em><b>Partitioned</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Partitioned</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Partitioned</em>' attribute.
     */
    boolean isPartitioned();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#isPartitioned <em>Partitioned</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Partitioned</em>' attribute.
     */
    void setPartitioned(boolean value);

    /**
     * Returns the value of the '<em><b>Ouput Format</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Ouput Format</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Ouput Format</em>' attribute.
     */
    String getOuputFormat();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getOuputFormat <em>Ouput Format</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Ouput Format</em>' attribute.
     */
    void setOuputFormat(String value);

    /**
     * Returns the value of the '<em><b>Owner</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Owner</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Owner</em>' attribute.
     */
    String getOwner();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getOwner <em>Owner</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Owner</em>' attribute.
     */
    void setOwner(String value);

    /**
     * Returns the value of the '<em><b>Input Format</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Input Format</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Input Format</em>' attribute.
     */
    String getInputFormat();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getInputFormat <em>Input Format</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Input Format</em>' attribute.
     */
    void setInputFormat(String value);

    /**
     * Returns the value of the '<em><b>Permission</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Permission</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Permission</em>' attribute.
     */
    String getPermission();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getPermission <em>Permission</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Permission</em>' attribute.
     */
    void setPermission(String value);

    /**
     * Returns the value of the '<em><b>Group</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Group</em>' attribute isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Group</em>' attribute.
     */
    String getGroup();

    /**
     * Sets the value of the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getGroup <em>Group</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param value the new value of the '<em>Group</em>' attribute.
     */
    void setGroup(String value);

    /**
     * Returns the value of the '<em><b>Partition Rows</b></em>' containment reference list.
     * The list contents are of type {@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow}.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Partition Rows</em>' containment reference list isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Partition Rows</em>' containment reference list.
     */
    EList<PartitionColumnRow> getPartitionRows();

    /**
     * Returns the value of the '<em><b>Table Rows</b></em>' containment reference list.
     * The list contents are of type {@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow}.
     * <!-- begin-user-doc -->
     * <p>
     * If the meaning of the '<em>Table Rows</em>' containment reference list isn't clear,
     * there really should be more of a description here...
     * </p>
     * <!-- end-user-doc -->
     * @return the value of the '<em>Table Rows</em>' containment reference list.
     */
    EList<TablePropertiesRow> getTableRows();

} // TableAdvanced
