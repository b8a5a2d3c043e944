package com.tibco.plugin.edk.bw.wizard.model.devkit.util;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResourceSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchema;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkSchemaFault;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.tibco.plugin.edk.bw.wizard.model.devkit.DevkitPackage
 * @generated
 */
public class DevkitSwitch<T> extends Switch<T> {
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static DevkitPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DevkitSwitch() {
		if (modelPackage == null) {
			modelPackage = DevkitPackage.eINSTANCE;
		}
	}

	/**
	 * Checks whether this is a switch for the given package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @parameter ePackage the package in question.
	 * @return whether this is a switch for the given package.
	 * @generated
	 */
	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		return ePackage == modelPackage;
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * @generated
	 */
	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case DevkitPackage.DK_DATA_MODEL: {
				DkDataModel dkDataModel = (DkDataModel)theEObject;
				T result = caseDkDataModel(dkDataModel);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case DevkitPackage.DK_SCHEMA: {
				DkSchema dkSchema = (DkSchema)theEObject;
				T result = caseDkSchema(dkSchema);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case DevkitPackage.DK_RESOURCE: {
				DkResource dkResource = (DkResource)theEObject;
				T result = caseDkResource(dkResource);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case DevkitPackage.DK_ATTRIBUTE: {
				DkAttribute dkAttribute = (DkAttribute)theEObject;
				T result = caseDkAttribute(dkAttribute);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case DevkitPackage.DK_RESOURCE_SCHEMA: {
				DkResourceSchema dkResourceSchema = (DkResourceSchema)theEObject;
				T result = caseDkResourceSchema(dkResourceSchema);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case DevkitPackage.DK_SCHEMA_FAULT: {
				DkSchemaFault dkSchemaFault = (DkSchemaFault)theEObject;
				T result = caseDkSchemaFault(dkSchemaFault);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Dk Data Model</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Dk Data Model</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDkDataModel(DkDataModel object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Dk Schema</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Dk Schema</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDkSchema(DkSchema object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>DK Resource</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>DK Resource</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDkResource(DkResource object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>DK Attribute</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>DK Attribute</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDkAttribute(DkAttribute object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>DK Resource Schema</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>DK Resource Schema</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDkResourceSchema(DkResourceSchema object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Dk Schema Fault</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Dk Schema Fault</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseDkSchemaFault(DkSchemaFault object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch, but this is the last case anyway.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject)
	 * @generated
	 */
	@Override
	public T defaultCase(EObject object) {
		return null;
	}

} //DevkitSwitch
