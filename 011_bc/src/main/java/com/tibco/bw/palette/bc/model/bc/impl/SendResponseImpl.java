package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendResponse;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Model object for one send-response configuration. It uses the same notify-on-set pattern as the
 * request notification, with feature IDs 0 to 4.
 */
public class SendResponseImpl extends EObjectImpl implements SendResponse {

	protected static final String SERVER_DETAILS_EDEFAULT = null;

	protected String serverDetails = SERVER_DETAILS_EDEFAULT;

	protected static final String OPERATION_NAME_EDEFAULT = null;

	protected String operationName = OPERATION_NAME_EDEFAULT;

	protected static final boolean PARSE_XML_PAYLOAD_EDEFAULT = true;

	protected boolean parseXmlPayload = PARSE_XML_PAYLOAD_EDEFAULT;

	protected static final boolean CUSTOM_REQUEST_EDEFAULT = false;

	protected boolean customRequest = CUSTOM_REQUEST_EDEFAULT;

	/**
	 * The default is the empty string, not null. A fresh object therefore reports requestName as
	 * unset, while setting it to null makes eIsSet true.
	 */
	protected static final String REQUEST_NAME_EDEFAULT = "";

	protected String requestName = REQUEST_NAME_EDEFAULT;

	protected SendResponseImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcPackage.Literals.SEND_RESPONSE;
	}

	public String getServerDetails() {
		return serverDetails;
	}

	public void setServerDetails(String newServerDetails) {
		String oldServerDetails = serverDetails;
		serverDetails = newServerDetails;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, oldServerDetails,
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
					1, oldOperationName,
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
					2,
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
					3, oldCustomRequest,
					customRequest));
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String newRequestName) {
		String oldRequestName = requestName;
		requestName = newRequestName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					4, oldRequestName,
					requestName));
	}

	// Feature IDs: 0 serverDetails, 1 operationName, 2 parseXmlPayload,
	// 3 customRequest, 4 requestName
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getServerDetails();
		case 1:
			return getOperationName();
		case 2:
			return isParseXmlPayload();
		case 3:
			return isCustomRequest();
		case 4:
			return getRequestName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setServerDetails((String) newValue);
			return;
		case 1:
			setOperationName((String) newValue);
			return;
		case 2:
			setParseXmlPayload((Boolean) newValue);
			return;
		case 3:
			// A null newValue throws NullPointerException when unboxed to the primitive boolean.
			setCustomRequest((Boolean) newValue);
			return;
		case 4:
			setRequestName((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setServerDetails(SERVER_DETAILS_EDEFAULT);
			return;
		case 1:
			setOperationName(OPERATION_NAME_EDEFAULT);
			return;
		case 2:
			setParseXmlPayload(PARSE_XML_PAYLOAD_EDEFAULT);
			return;
		case 3:
			setCustomRequest(CUSTOM_REQUEST_EDEFAULT);
			return;
		case 4:
			// Unsetting restores the empty string, which also clears eIsSet for this feature.
			setRequestName(REQUEST_NAME_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null
					: !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
		case 1:
			return OPERATION_NAME_EDEFAULT == null ? operationName != null
					: !OPERATION_NAME_EDEFAULT.equals(operationName);
		case 2:
			return parseXmlPayload != PARSE_XML_PAYLOAD_EDEFAULT;
		case 3:
			return customRequest != CUSTOM_REQUEST_EDEFAULT;
		case 4:
			// The equals branch applies here, since the default is non-null. "" counts as unset
			// and null counts as set.
			return REQUEST_NAME_EDEFAULT == null ? requestName != null
					: !REQUEST_NAME_EDEFAULT.equals(requestName);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// For a proxy, only the superclass description is returned.
		if (eIsProxy())
			return super.toString();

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
