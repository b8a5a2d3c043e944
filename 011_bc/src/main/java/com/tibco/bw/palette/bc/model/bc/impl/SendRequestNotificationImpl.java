/*
 * Holds the settings of a send-request-notification model object as plain fields and exposes them
 * two ways: through typed getters and setters, and through EMF's reflective eGet, eSet, eUnset and
 * eIsSet. The reflective methods switch on the BcPackage feature ID and delegate to the typed
 * accessors, so reflective and typed writes behave the same. Each setter stores the new value
 * first and then sends a SET notification carrying the old and new values, but only when
 * eNotificationRequired() is true. Each field starts at its matching _EDEFAULT constant, and
 * eUnset and eIsSet both use those constants, so the constants and initializers must stay in step.
 */
package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class SendRequestNotificationImpl extends EObjectImpl implements
		SendRequestNotification {

	/**
	 * Both string features default to null, so eIsSet counts any non-null value as set, an empty
	 * string included.
	 */
	protected static final String SERVER_DETAILS_EDEFAULT = null;

	protected String serverDetails = SERVER_DETAILS_EDEFAULT;

	protected static final String OPERATION_NAME_EDEFAULT = null;

	protected String operationName = OPERATION_NAME_EDEFAULT;

	/**
	 * Three of the four boolean features default to true, so a fresh object reports them as true
	 * while eIsSet still returns false for them.
	 */
	protected static final boolean PARSE_XML_PAYLOAD_EDEFAULT = true;

	protected boolean parseXmlPayload = PARSE_XML_PAYLOAD_EDEFAULT;

	protected static final boolean GENERATE_UNIQUE_TRANSACTION_ID_EDEFAULT = true;

	protected boolean generateUniqueTransactionID = GENERATE_UNIQUE_TRANSACTION_ID_EDEFAULT;

	protected static final boolean NOT_WAIT_FOR_RESPONSE_EDEFAULT = true;

	protected boolean notWaitForResponse = NOT_WAIT_FOR_RESPONSE_EDEFAULT;

	protected static final boolean RESEND_LAST_ON_RECOVERY_EDEFAULT = false;

	protected boolean resendLastOnRecovery = RESEND_LAST_ON_RECOVERY_EDEFAULT;

	/**
	 * Zero is the default wait, so explicitly storing 0 leaves eIsSet false. The setter does no
	 * range check and stores a negative value as given.
	 */
	protected static final int RESPONSE_WAIT_TIME_EDEFAULT = 0;

	protected int responseWaitTime = RESPONSE_WAIT_TIME_EDEFAULT;

	/**
	 * Protected, so only subclasses and code in this package can construct an instance directly.
	 */
	protected SendRequestNotificationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcPackage.Literals.SEND_REQUEST_NOTIFICATION;
	}

	public String getServerDetails() {
		return serverDetails;
	}

	/**
	 * The old value is captured before the assignment so the notification can report both values.
	 * The notification is sent even when the new value equals the old one.
	 */
	public void setServerDetails(String newServerDetails) {
		String oldServerDetails = serverDetails;
		serverDetails = newServerDetails;
		// When no listener needs events, no ENotificationImpl is built, so a write costs only the
		// assignment.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__SERVER_DETAILS,
					oldServerDetails, serverDetails));
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String newOperationName) {
		String oldOperationName = operationName;
		operationName = newOperationName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__OPERATION_NAME,
					oldOperationName, operationName));
	}

	public boolean isParseXmlPayload() {
		return parseXmlPayload;
	}

	public void setParseXmlPayload(boolean newParseXmlPayload) {
		boolean oldParseXmlPayload = parseXmlPayload;
		parseXmlPayload = newParseXmlPayload;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD,
					oldParseXmlPayload, parseXmlPayload));
	}

	public boolean isGenerateUniqueTransactionID() {
		return generateUniqueTransactionID;
	}

	public void setGenerateUniqueTransactionID(boolean newGenerateUniqueTransactionID) {
		boolean oldGenerateUniqueTransactionID = generateUniqueTransactionID;
		generateUniqueTransactionID = newGenerateUniqueTransactionID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this,
					Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID,
					oldGenerateUniqueTransactionID,
					generateUniqueTransactionID));
	}

	public boolean isNotWaitForResponse() {
		return notWaitForResponse;
	}

	public void setNotWaitForResponse(boolean newNotWaitForResponse) {
		boolean oldNotWaitForResponse = notWaitForResponse;
		notWaitForResponse = newNotWaitForResponse;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE,
					oldNotWaitForResponse, notWaitForResponse));
	}

	public boolean isResendLastOnRecovery() {
		return resendLastOnRecovery;
	}

	public void setResendLastOnRecovery(boolean newResendLastOnRecovery) {
		boolean oldResendLastOnRecovery = resendLastOnRecovery;
		resendLastOnRecovery = newResendLastOnRecovery;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY,
					oldResendLastOnRecovery, resendLastOnRecovery));
	}

	public int getResponseWaitTime() {
		return responseWaitTime;
	}

	/**
	 * The int overload of ENotificationImpl is used, so listeners read the values with
	 * getOldIntValue and getNewIntValue rather than as boxed objects.
	 */
	public void setResponseWaitTime(int newResponseWaitTime) {
		int oldResponseWaitTime = responseWaitTime;
		responseWaitTime = newResponseWaitTime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME,
					oldResponseWaitTime, responseWaitTime));
	}

	// Feature IDs: 0 serverDetails, 1 operationName, 2 parseXmlPayload,
	// 3 generateUniqueTransactionID, 4 notWaitForResponse,
	// 5 resendLastOnRecovery, 6 responseWaitTime
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Boolean and int results are autoboxed to Boolean and Integer on return. Unknown IDs fall
		// through to the superclass.
		switch (featureID) {
		case BcPackage.SEND_REQUEST_NOTIFICATION__SERVER_DETAILS:
			return getServerDetails();
		case BcPackage.SEND_REQUEST_NOTIFICATION__OPERATION_NAME:
			return getOperationName();
		case BcPackage.SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
			return isParseXmlPayload();
		case BcPackage.SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID:
			return isGenerateUniqueTransactionID();
		case BcPackage.SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE:
			return isNotWaitForResponse();
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY:
			return isResendLastOnRecovery();
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME:
			return getResponseWaitTime();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// The casts assume the caller passes the feature's boxed type. A null for a boolean or int
		// feature throws NullPointerException on unboxing, and a value of the wrong type throws
		// ClassCastException.
		switch (featureID) {
		case BcPackage.SEND_REQUEST_NOTIFICATION__SERVER_DETAILS:
			setServerDetails((String) newValue);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__OPERATION_NAME:
			setOperationName((String) newValue);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
			setParseXmlPayload((Boolean) newValue);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID:
			setGenerateUniqueTransactionID((Boolean) newValue);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE:
			setNotWaitForResponse((Boolean) newValue);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY:
			setResendLastOnRecovery((Boolean) newValue);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME:
			setResponseWaitTime((Integer) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Unsetting goes through the setters, so listeners receive an ordinary SET notification
		// whose new value is the default, not an UNSET event.
		switch (featureID) {
		case BcPackage.SEND_REQUEST_NOTIFICATION__SERVER_DETAILS:
			setServerDetails(SERVER_DETAILS_EDEFAULT);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__OPERATION_NAME:
			setOperationName(OPERATION_NAME_EDEFAULT);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
			setParseXmlPayload(PARSE_XML_PAYLOAD_EDEFAULT);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID:
			setGenerateUniqueTransactionID(GENERATE_UNIQUE_TRANSACTION_ID_EDEFAULT);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE:
			setNotWaitForResponse(NOT_WAIT_FOR_RESPONSE_EDEFAULT);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY:
			setResendLastOnRecovery(RESEND_LAST_ON_RECOVERY_EDEFAULT);
			return;
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME:
			setResponseWaitTime(RESPONSE_WAIT_TIME_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// Here "set" means different from the default, not merely written. Example: after
		// setResponseWaitTime(0) or setNotWaitForResponse(true), this returns false for that
		// feature.
		switch (featureID) {
		case BcPackage.SEND_REQUEST_NOTIFICATION__SERVER_DETAILS:
			// The null branch applies because the default is null. The equals branch matters only
			// if the default constant is changed.
			return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null
					: !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
		case BcPackage.SEND_REQUEST_NOTIFICATION__OPERATION_NAME:
			return OPERATION_NAME_EDEFAULT == null ? operationName != null
					: !OPERATION_NAME_EDEFAULT.equals(operationName);
		case BcPackage.SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
			return parseXmlPayload != PARSE_XML_PAYLOAD_EDEFAULT;
		case BcPackage.SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID:
			return generateUniqueTransactionID != GENERATE_UNIQUE_TRANSACTION_ID_EDEFAULT;
		case BcPackage.SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE:
			return notWaitForResponse != NOT_WAIT_FOR_RESPONSE_EDEFAULT;
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY:
			return resendLastOnRecovery != RESEND_LAST_ON_RECOVERY_EDEFAULT;
		case BcPackage.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME:
			return responseWaitTime != RESPONSE_WAIT_TIME_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// An unresolved proxy holds no loaded field values, so only the superclass text is
		// returned.
		if (eIsProxy())
			return super.toString();

		// For a fresh object the appended part reads (serverDetails: null, operationName: null,
		// parseXmlPayload: true, generateUniqueTransactionID: true, notWaitForResponse: true,
		// resendLastOnRecovery: false, responseWaitTime: 0).
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (serverDetails: ");
		result.append(serverDetails);
		result.append(", operationName: ");
		result.append(operationName);
		result.append(", parseXmlPayload: ");
		result.append(parseXmlPayload);
		result.append(", generateUniqueTransactionID: ");
		result.append(generateUniqueTransactionID);
		result.append(", notWaitForResponse: ");
		result.append(notWaitForResponse);
		result.append(", resendLastOnRecovery: ");
		result.append(resendLastOnRecovery);
		result.append(", responseWaitTime: ");
		result.append(responseWaitTime);
		result.append(')');
		return result.toString();
	}

};
