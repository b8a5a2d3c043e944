/*
 * Holds the settings of a send-response model object and exposes them through typed accessors and
 * through EMF's reflective eGet, eSet, eUnset and eIsSet, which switch on BcPackage feature IDs
 * and delegate to those accessors. Each setter assigns first and then sends a SET notification
 * with the old and new values, but only when eNotificationRequired() is true. The _EDEFAULT
 * constants initialize the fields and are the reference values for both eUnset and eIsSet.
 */
package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendResponse;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class SendResponseImpl extends EObjectImpl implements SendResponse {

	protected static final String SERVER_DETAILS_EDEFAULT = null;

	protected String serverDetails = SERVER_DETAILS_EDEFAULT;

	protected static final String OPERATION_NAME_EDEFAULT = null;

	protected String operationName = OPERATION_NAME_EDEFAULT;

	protected static final boolean PARSE_XML_PAYLOAD_EDEFAULT = true;

	protected boolean parseXmlPayload = PARSE_XML_PAYLOAD_EDEFAULT;

	/**
	 * customRequest starts false, unlike parseXmlPayload, which starts true.
	 */
	protected static final boolean CUSTOM_REQUEST_EDEFAULT = false;

	protected boolean customRequest = CUSTOM_REQUEST_EDEFAULT;

	/**
	 * Unlike the other two strings, this default is the empty string, so a new object returns ""
	 * from getRequestName, and eUnset restores "" rather than null.
	 */
	protected static final String REQUEST_NAME_EDEFAULT = "";

	protected String requestName = REQUEST_NAME_EDEFAULT;

	/**
	 * Protected, so only subclasses and code in this package can construct an instance directly.
	 */
	protected SendResponseImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// This literal links the feature IDs used in the reflective switches below to this class's
		// metaclass in BcPackage.
		return BcPackage.Literals.SEND_RESPONSE;
	}

	public String getServerDetails() {
		return serverDetails;
	}

	/**
	 * The old value is kept so the notification can report both values. The event fires even if
	 * the value is unchanged.
	 */
	public void setServerDetails(String newServerDetails) {
		String oldServerDetails = serverDetails;
		serverDetails = newServerDetails;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_RESPONSE__SERVER_DETAILS, oldServerDetails,
					serverDetails));
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String newOperationName) {
		String oldOperationName = operationName;
		operationName = newOperationName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_RESPONSE__OPERATION_NAME, oldOperationName,
					operationName));
	}

	public boolean isParseXmlPayload() {
		return parseXmlPayload;
	}

	public void setParseXmlPayload(boolean newParseXmlPayload) {
		boolean oldParseXmlPayload = parseXmlPayload;
		parseXmlPayload = newParseXmlPayload;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_RESPONSE__PARSE_XML_PAYLOAD,
					oldParseXmlPayload, parseXmlPayload));
	}

	public boolean isCustomRequest() {
		return customRequest;
	}

	public void setCustomRequest(boolean newCustomRequest) {
		boolean oldCustomRequest = customRequest;
		customRequest = newCustomRequest;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_RESPONSE__CUSTOM_REQUEST, oldCustomRequest,
					customRequest));
	}

	public String getRequestName() {
		return requestName;
	}

	/**
	 * Null is accepted and stored. Because the default is "", eIsSet then reports the feature as
	 * set.
	 */
	public void setRequestName(String newRequestName) {
		String oldRequestName = requestName;
		requestName = newRequestName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					BcPackage.SEND_RESPONSE__REQUEST_NAME, oldRequestName,
					requestName));
	}

	// Feature IDs: 0 serverDetails, 1 operationName, 2 parseXmlPayload,
	// 3 customRequest, 4 requestName
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Boolean results are autoboxed on return. Feature IDs not listed here are handled by the
		// superclass.
		switch (featureID) {
		case BcPackage.SEND_RESPONSE__SERVER_DETAILS:
			return getServerDetails();
		case BcPackage.SEND_RESPONSE__OPERATION_NAME:
			return getOperationName();
		case BcPackage.SEND_RESPONSE__PARSE_XML_PAYLOAD:
			return isParseXmlPayload();
		case BcPackage.SEND_RESPONSE__CUSTOM_REQUEST:
			return isCustomRequest();
		case BcPackage.SEND_RESPONSE__REQUEST_NAME:
			return getRequestName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// A null or non-Boolean value for a boolean feature fails on the cast or unboxing. A
		// String feature accepts null.
		switch (featureID) {
		case BcPackage.SEND_RESPONSE__SERVER_DETAILS:
			setServerDetails((String) newValue);
			return;
		case BcPackage.SEND_RESPONSE__OPERATION_NAME:
			setOperationName((String) newValue);
			return;
		case BcPackage.SEND_RESPONSE__PARSE_XML_PAYLOAD:
			setParseXmlPayload((Boolean) newValue);
			return;
		case BcPackage.SEND_RESPONSE__CUSTOM_REQUEST:
			setCustomRequest((Boolean) newValue);
			return;
		case BcPackage.SEND_RESPONSE__REQUEST_NAME:
			setRequestName((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Each case resets through the setter, so listeners see a SET notification whose new value
		// is the default.
		switch (featureID) {
		case BcPackage.SEND_RESPONSE__SERVER_DETAILS:
			setServerDetails(SERVER_DETAILS_EDEFAULT);
			return;
		case BcPackage.SEND_RESPONSE__OPERATION_NAME:
			setOperationName(OPERATION_NAME_EDEFAULT);
			return;
		case BcPackage.SEND_RESPONSE__PARSE_XML_PAYLOAD:
			setParseXmlPayload(PARSE_XML_PAYLOAD_EDEFAULT);
			return;
		case BcPackage.SEND_RESPONSE__CUSTOM_REQUEST:
			setCustomRequest(CUSTOM_REQUEST_EDEFAULT);
			return;
		case BcPackage.SEND_RESPONSE__REQUEST_NAME:
			setRequestName(REQUEST_NAME_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case BcPackage.SEND_RESPONSE__SERVER_DETAILS:
			return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null
					: !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
		case BcPackage.SEND_RESPONSE__OPERATION_NAME:
			return OPERATION_NAME_EDEFAULT == null ? operationName != null
					: !OPERATION_NAME_EDEFAULT.equals(operationName);
		case BcPackage.SEND_RESPONSE__PARSE_XML_PAYLOAD:
			return parseXmlPayload != PARSE_XML_PAYLOAD_EDEFAULT;
		case BcPackage.SEND_RESPONSE__CUSTOM_REQUEST:
			return customRequest != CUSTOM_REQUEST_EDEFAULT;
		case BcPackage.SEND_RESPONSE__REQUEST_NAME:
			// Example: requestName "" gives false, "abc" gives true, and null gives true, because
			// !"".equals(null) is true.
			return REQUEST_NAME_EDEFAULT == null ? requestName != null
					: !REQUEST_NAME_EDEFAULT.equals(requestName);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// For an unresolved proxy only the superclass text is returned, without the field values.
		if (eIsProxy())
			return super.toString();

		// For a fresh object the appended part reads (serverDetails: null, operationName: null,
		// parseXmlPayload: true, customRequest: false, requestName: ), with nothing after the last
		// colon because the name is empty.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (serverDetails: ");
		result.append(serverDetails);
		result.append(", operationName: ");
		result.append(operationName);
		result.append(", parseXmlPayload: ");
		result.append(parseXmlPayload);
		result.append(", customRequest: ");
		result.append(customRequest);
		result.append(", requestName: ");
		result.append(requestName);
		result.append(')');
		return result.toString();
	}

};
