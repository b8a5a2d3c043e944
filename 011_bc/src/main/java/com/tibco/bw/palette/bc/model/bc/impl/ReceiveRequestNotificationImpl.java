package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Receive Request Notification</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveRequestNotificationImpl#getOperationName <em>Operation Name</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveRequestNotificationImpl#getServerDetails <em>Server Details</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveRequestNotificationImpl#isParseXmlPayload <em>Parse Xml Payload</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveRequestNotificationImpl#isUseSmartRouting <em>Use Smart Routing</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveRequestNotificationImpl#isSharedSmartId <em>Shared Smart Id</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveRequestNotificationImpl#getSmartRoutingId <em>Smart Routing Id</em>}</li>
 * </ul>
 */
public class ReceiveRequestNotificationImpl extends EObjectImpl implements ReceiveRequestNotification {
	/**
	 * The default value of the '{@link #getOperationName() <em>Operation Name</em>}' attribute.
	 * @see #getOperationName()
	 */
	protected static final String OPERATION_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOperationName() <em>Operation Name</em>}' attribute.
	 * @see #getOperationName()
	 */
	protected String operationName = OPERATION_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getServerDetails() <em>Server Details</em>}' attribute.
	 * @see #getServerDetails()
	 */
	protected static final String SERVER_DETAILS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getServerDetails() <em>Server Details</em>}' attribute.
	 * @see #getServerDetails()
	 */
	protected String serverDetails = SERVER_DETAILS_EDEFAULT;

	/**
	 * The default value of the '{@link #isParseXmlPayload() <em>Parse Xml Payload</em>}' attribute.
	 * @see #isParseXmlPayload()
	 */
	protected static final boolean PARSE_XML_PAYLOAD_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isParseXmlPayload() <em>Parse Xml Payload</em>}' attribute.
	 * @see #isParseXmlPayload()
	 */
	protected boolean parseXmlPayload = PARSE_XML_PAYLOAD_EDEFAULT;

	/**
	 * The default value of the '{@link #isUseSmartRouting() <em>Use Smart Routing</em>}' attribute.
	 * @see #isUseSmartRouting()
	 */
	protected static final boolean USE_SMART_ROUTING_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isUseSmartRouting() <em>Use Smart Routing</em>}' attribute.
	 * @see #isUseSmartRouting()
	 */
	protected boolean useSmartRouting = USE_SMART_ROUTING_EDEFAULT;

	/**
	 * The default value of the '{@link #isSharedSmartId() <em>Shared Smart Id</em>}' attribute.
	 * @see #isSharedSmartId()
	 */
	protected static final boolean SHARED_SMART_ID_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isSharedSmartId() <em>Shared Smart Id</em>}' attribute.
	 * @see #isSharedSmartId()
	 */
	protected boolean sharedSmartId = SHARED_SMART_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getSmartRoutingId() <em>Smart Routing Id</em>}' attribute.
	 * @see #getSmartRoutingId()
	 */
	protected static final String SMART_ROUTING_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSmartRoutingId() <em>Smart Routing Id</em>}' attribute.
	 * @see #getSmartRoutingId()
	 */
	protected String smartRoutingId = SMART_ROUTING_ID_EDEFAULT;

	/**
	 * Protected, so only subclasses and classes in this package can create instances. Fields start
	 * at their EDEFAULTs. parseXmlPayload therefore begins true while the other two booleans begin
	 * false, and eIsSet is false for all six features.
	 */
	protected ReceiveRequestNotificationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Links instances to the RECEIVE_REQUEST_NOTIFICATION metadata. The
		// RECEIVE_REQUEST_NOTIFICATION__ feature IDs below index into that class and must stay in
		// step with it.
		return BcPackage.Literals.RECEIVE_REQUEST_NOTIFICATION;
	}

	@Override
	public String getOperationName() {
		return operationName;
	}

	@Override
	public void setOperationName(String newOperationName) {
		// The previous value is kept so the SET notification reports old and new. Listeners hear
		// about every call, including one that writes the same value again.
		String oldOperationName = operationName;
		operationName = newOperationName;
		// Skips creating the notification object when no adapter is attached.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME, oldOperationName, operationName));
	}

	@Override
	public String getServerDetails() {
		return serverDetails;
	}

	@Override
	public void setServerDetails(String newServerDetails) {
		String oldServerDetails = serverDetails;
		serverDetails = newServerDetails;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS, oldServerDetails, serverDetails));
	}

	@Override
	public boolean isParseXmlPayload() {
		return parseXmlPayload;
	}

	/**
	 * The default here is true. Passing false is what makes this feature count as set, and eUnset
	 * returns it to true, not false.
	 */
	@Override
	public void setParseXmlPayload(boolean newParseXmlPayload) {
		boolean oldParseXmlPayload = parseXmlPayload;
		parseXmlPayload = newParseXmlPayload;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD, oldParseXmlPayload, parseXmlPayload));
	}

	@Override
	public boolean isUseSmartRouting() {
		return useSmartRouting;
	}

	@Override
	public void setUseSmartRouting(boolean newUseSmartRouting) {
		boolean oldUseSmartRouting = useSmartRouting;
		useSmartRouting = newUseSmartRouting;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING, oldUseSmartRouting, useSmartRouting));
	}

	@Override
	public boolean isSharedSmartId() {
		return sharedSmartId;
	}

	@Override
	public void setSharedSmartId(boolean newSharedSmartId) {
		boolean oldSharedSmartId = sharedSmartId;
		sharedSmartId = newSharedSmartId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID, oldSharedSmartId, sharedSmartId));
	}

	@Override
	public String getSmartRoutingId() {
		return smartRoutingId;
	}

	@Override
	public void setSmartRoutingId(String newSmartRoutingId) {
		String oldSmartRoutingId = smartRoutingId;
		smartRoutingId = newSmartRoutingId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID, oldSmartRoutingId, smartRoutingId));
	}

	/**
	 * Reflective read by feature ID, with booleans boxed on return. Unknown IDs go to the
	 * superclass. resolve and coreType are irrelevant for these attributes.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME:
				return getOperationName();
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS:
				return getServerDetails();
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
				return isParseXmlPayload();
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING:
				return isUseSmartRouting();
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID:
				return isSharedSmartId();
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID:
				return getSmartRoutingId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each case delegates to the typed setter so reflective writes notify like direct ones. A
	 * mistyped value throws ClassCastException. Null for any of the three boolean features throws
	 * NullPointerException on unboxing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME:
				setOperationName((String)newValue);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS:
				setServerDetails((String)newValue);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
				setParseXmlPayload((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING:
				setUseSmartRouting((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID:
				setSharedSmartId((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID:
				setSmartRoutingId((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets a feature to its EDEFAULT via the setter, so a notification fires. For
	 * parseXmlPayload this means writing true.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME:
				setOperationName(OPERATION_NAME_EDEFAULT);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS:
				setServerDetails(SERVER_DETAILS_EDEFAULT);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
				setParseXmlPayload(PARSE_XML_PAYLOAD_EDEFAULT);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING:
				setUseSmartRouting(USE_SMART_ROUTING_EDEFAULT);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID:
				setSharedSmartId(SHARED_SMART_ID_EDEFAULT);
				return;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID:
				setSmartRoutingId(SMART_ROUTING_ID_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Set means different from the default. Strings with a null default count as set for any
	 * non-null value, an empty string included. parseXmlPayload counts as set only when false, and
	 * the other two booleans only when true. EMF serialization omits features that are not set.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME:
				return OPERATION_NAME_EDEFAULT == null ? operationName != null : !OPERATION_NAME_EDEFAULT.equals(operationName);
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS:
				return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null : !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD:
				return parseXmlPayload != PARSE_XML_PAYLOAD_EDEFAULT;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING:
				return useSmartRouting != USE_SMART_ROUTING_EDEFAULT;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID:
				return sharedSmartId != SHARED_SMART_ID_EDEFAULT;
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID:
				return SMART_ROUTING_ID_EDEFAULT == null ? smartRoutingId != null : !SMART_ROUTING_ID_EDEFAULT.equals(smartRoutingId);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// An unresolved proxy carries no loaded attributes, so only the superclass text with the
		// proxy URI is returned.
		if (eIsProxy()) return super.toString();

		// A fresh instance ends with " (operationName: null, serverDetails: null, parseXmlPayload:
		// true, useSmartRouting: false, sharedSmartId: false, smartRoutingId: null)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (operationName: ");
		result.append(operationName);
		result.append(", serverDetails: ");
		result.append(serverDetails);
		result.append(", parseXmlPayload: ");
		result.append(parseXmlPayload);
		result.append(", useSmartRouting: ");
		result.append(useSmartRouting);
		result.append(", sharedSmartId: ");
		result.append(sharedSmartId);
		result.append(", smartRoutingId: ");
		result.append(smartRoutingId);
		result.append(')');
		return result.toString();
	}

} //ReceiveRequestNotificationImpl
