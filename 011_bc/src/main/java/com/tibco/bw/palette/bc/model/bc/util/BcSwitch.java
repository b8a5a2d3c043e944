package com.tibco.bw.palette.bc.model.bc.util;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;
import com.tibco.bw.palette.bc.model.bc.SendResponse;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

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
 * @see com.tibco.bw.palette.bc.model.bc.BcPackage
 * @generated
 */
public class BcSwitch<T> {
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static BcPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BcSwitch() {
		if (modelPackage == null) {
			modelPackage = BcPackage.eINSTANCE;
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
				SendResponse sendResponse = (SendResponse)theEObject;
				T result = caseSendResponse(sendResponse);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 1: {
				SendRequestNotification sendRequestNotification = (SendRequestNotification)theEObject;
				T result = caseSendRequestNotification(sendRequestNotification);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 2: {
				SendMiscMsg sendMiscMsg = (SendMiscMsg)theEObject;
				T result = caseSendMiscMsg(sendMiscMsg);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 3: {
				ReceiveResponse receiveResponse = (ReceiveResponse)theEObject;
				T result = caseReceiveResponse(receiveResponse);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 4: {
				ReceiveRequestNotification receiveRequestNotification = (ReceiveRequestNotification)theEObject;
				T result = caseReceiveRequestNotification(receiveRequestNotification);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case 5: {
				ReceiveMiscMsg receiveMiscMsg = (ReceiveMiscMsg)theEObject;
				T result = caseReceiveMiscMsg(receiveMiscMsg);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Send Response</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Send Response</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseSendResponse(SendResponse object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Send Request Notification</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Send Request Notification</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseSendRequestNotification(SendRequestNotification object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Send Misc Msg</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Send Misc Msg</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseSendMiscMsg(SendMiscMsg object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Receive Response</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Receive Response</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseReceiveResponse(ReceiveResponse object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Receive Request Notification</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Receive Request Notification</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseReceiveRequestNotification(ReceiveRequestNotification object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Receive Misc Msg</em>'.
	 * <!-- begin-user-doc -->
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * <!-- end-user-doc -->
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Receive Misc Msg</em>'.
	 * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
	 * @generated
	 */
	public T caseReceiveMiscMsg(ReceiveMiscMsg object) {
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
	public T defaultCase(EObject object) {
		return null;
	}

}
