package com.tibco.bw.palette.gson.model.gson;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Java To Json</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.gson.model.gson.JavaToJson#getJavaClassResource <em>Java Class Resource</em>}</li>
 * </ul>
 *
 * @see com.tibco.bw.palette.gson.model.gson.GsonPackage#getJavaToJson()
 * @model annotation="dkactivityconfig activitytype='Synchronous' schemaType='XSD Editor' schemaFile='JavaToJsonSchema.xsd' inputelementname='JavaToJsonInput' outputelementname='JavaToJsonOutput' faultelementname='JavaToJsonFault' helpdocuuid='4f2527ae-c04c-416d-ab1c-5d5c4eee6945'"
 * @generated
 */
public interface JavaToJson extends EObject {
	/**
	 * Returns the value of the '<em><b>Java Class Resource</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Java Class Resource</em>' attribute.
	 * @see #setJavaClassResource(String)
	 * @see com.tibco.bw.palette.gson.model.gson.GsonPackage#getJavaToJson_JavaClassResource()
	 * @model annotation="dkcontrolconfig sectionName='General' isRequired='true' label='Java Class Resource' isModelProperty='false' control='PropertyField' value='JavaGlobalInstance'"
	 * @generated
	 */
	String getJavaClassResource();

	/**
	 * Sets the value of the '{@link com.tibco.bw.palette.gson.model.gson.JavaToJson#getJavaClassResource <em>Java Class Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Java Class Resource</em>' attribute.
	 * @see #getJavaClassResource()
	 * @generated
	 */
	void setJavaClassResource(String value);

} // JavaToJson
