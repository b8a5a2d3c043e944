package com.tibco.bw.sharedresource.bc.model.bcsr.util;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * 
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage
 * @generated
 */
public class BcsrSwitch<T> {
    /**
     * The cached model package
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static BcsrPackage modelPackage;

    /**
     * Creates an instance of the switch.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BcsrSwitch() {
        if (modelPackage == null) {
            modelPackage = BcsrPackage.eINSTANCE;
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    public T doSwitch(EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(EClass theEClass, EObject theEObject) {
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        }
        else {
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return
                eSuperTypes.isEmpty() ?
                    defaultCase(theEObject) :
                    doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(int classifierID, EObject theEObject) {
        switch (classifierID) {
            case 0: {
                BCConnection bcConnection = (BCConnection)theEObject;
                T result = caseBCConnection(bcConnection);
                if (result == null) result = caseSubstitutableObject(bcConnection);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1: {
                BCOperation bcOperation = (BCOperation)theEObject;
                T result = caseBCOperation(bcOperation);
                if (result == null) result = caseSubstitutableObject(bcOperation);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2: {
                BCCertificate bcCertificate = (BCCertificate)theEObject;
                T result = caseBCCertificate(bcCertificate);
                if (result == null) result = caseSubstitutableObject(bcCertificate);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 3: {
                BCSchema bcSchema = (BCSchema)theEObject;
                T result = caseBCSchema(bcSchema);
                if (result == null) result = caseSubstitutableObject(bcSchema);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 4: {
                BCSchemaInfo bcSchemaInfo = (BCSchemaInfo)theEObject;
                T result = caseBCSchemaInfo(bcSchemaInfo);
                if (result == null) result = caseSubstitutableObject(bcSchemaInfo);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 5: {
                BCOperationInfo bcOperationInfo = (BCOperationInfo)theEObject;
                T result = caseBCOperationInfo(bcOperationInfo);
                if (result == null) result = caseSubstitutableObject(bcOperationInfo);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 6: {
                BCAEInfo bcaeInfo = (BCAEInfo)theEObject;
                T result = caseBCAEInfo(bcaeInfo);
                if (result == null) result = caseSubstitutableObject(bcaeInfo);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            default: return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BC Connection</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BC Connection</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCConnection(BCConnection object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BC Operation</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BC Operation</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCOperation(BCOperation object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BC Certificate</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BC Certificate</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCCertificate(BCCertificate object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BC Schema</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BC Schema</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCSchema(BCSchema object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BC Schema Info</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BC Schema Info</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCSchemaInfo(BCSchemaInfo object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BC Operation Info</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BC Operation Info</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCOperationInfo(BCOperationInfo object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>BCAE Info</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>BCAE Info</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBCAEInfo(BCAEInfo object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Substitutable Object</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Substitutable Object</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseSubstitutableObject(SubstitutableObject object) {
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
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T defaultCase(EObject object) {
        return null;
    }

}
