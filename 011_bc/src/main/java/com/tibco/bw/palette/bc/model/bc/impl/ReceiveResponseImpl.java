package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Receive Response</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveResponseImpl#getOperationName <em>Operation Name</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveResponseImpl#getServerDetails <em>Server Details</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveResponseImpl#isParseXmlPayload <em>Parse Xml Payload</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveResponseImpl#isUseSmartRouting <em>Use Smart Routing</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveResponseImpl#isSharedSmartId <em>Shared Smart Id</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveResponseImpl#getSmartRoutingId <em>Smart Routing Id</em>}</li>
 * </ul>
 */
public class ReceiveResponseImpl extends EObjectImpl implements ReceiveResponse {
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
	 * Protected, so construction is limited to subclasses and this package. Fields start at their
	 * EDEFAULTs, with parseXmlPayload true, so no feature reports as set.
	 */
	protected ReceiveResponseImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Returns the RECEIVE_RESPONSE metadata. The RECEIVE_RESPONSE__ feature IDs handled below
		// are defined against it.
		return BcPackage.Literals.RECEIVE_RESPONSE;
	}

	@Override
	public String getOperationName() {
		return operationName;
	}

	@Override
	public void setOperationName(String newOperationName) {
		// The old value is saved before overwriting so the notification holds both. No sameness
		// test is made, so rewriting an equal value still notifies.
		String oldOperationName = operationName;
		operationName = newOperationName;
		// Avoids allocating a notification when nothing is listening.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_RESPONSE__OPERATION_NAME, oldOperationName, operationName));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_RESPONSE__SERVER_DETAILS, oldServerDetails, serverDetails));
	}

	@Override
	public boolean isParseXmlPayload() {
		return parseXmlPayload;
	}

	/**
	 * Because the default is true, only false makes this feature count as set. eUnset restores
	 * true.
	 */
	@Override
	public void setParseXmlPayload(boolean newParseXmlPayload) {
		boolean oldParseXmlPayload = parseXmlPayload;
		parseXmlPayload = newParseXmlPayload;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD, oldParseXmlPayload, parseXmlPayload));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_RESPONSE__USE_SMART_ROUTING, oldUseSmartRouting, useSmartRouting));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_RESPONSE__SHARED_SMART_ID, oldSharedSmartId, sharedSmartId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_RESPONSE__SMART_ROUTING_ID, oldSmartRoutingId, smartRoutingId));
	}

	/**
	 * Reflective getter dispatch on feature ID, boxing the booleans. IDs outside this class fall
	 * through to the superclass. resolve and coreType are unused for attributes.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case BcPackage.RECEIVE_RESPONSE__OPERATION_NAME:
				return getOperationName();
			case BcPackage.RECEIVE_RESPONSE__SERVER_DETAILS:
				return getServerDetails();
			case BcPackage.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD:
				return isParseXmlPayload();
			case BcPackage.RECEIVE_RESPONSE__USE_SMART_ROUTING:
				return isUseSmartRouting();
			case BcPackage.RECEIVE_RESPONSE__SHARED_SMART_ID:
				return isSharedSmartId();
			case BcPackage.RECEIVE_RESPONSE__SMART_ROUTING_ID:
				return getSmartRoutingId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Typed setters are reused so reflective writes also notify. A wrong value type raises
	 * ClassCastException. Null passed for parseXmlPayload, useSmartRouting or sharedSmartId raises
	 * NullPointerException on unboxing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case BcPackage.RECEIVE_RESPONSE__OPERATION_NAME:
				setOperationName((String)newValue);
				return;
			case BcPackage.RECEIVE_RESPONSE__SERVER_DETAILS:
				setServerDetails((String)newValue);
				return;
			case BcPackage.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD:
				setParseXmlPayload((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_RESPONSE__USE_SMART_ROUTING:
				setUseSmartRouting((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_RESPONSE__SHARED_SMART_ID:
				setSharedSmartId((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_RESPONSE__SMART_ROUTING_ID:
				setSmartRoutingId((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Writes the EDEFAULT back through the setter, which notifies. parseXmlPayload goes back to
	 * true.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case BcPackage.RECEIVE_RESPONSE__OPERATION_NAME:
				setOperationName(OPERATION_NAME_EDEFAULT);
				return;
			case BcPackage.RECEIVE_RESPONSE__SERVER_DETAILS:
				setServerDetails(SERVER_DETAILS_EDEFAULT);
				return;
			case BcPackage.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD:
				setParseXmlPayload(PARSE_XML_PAYLOAD_EDEFAULT);
				return;
			case BcPackage.RECEIVE_RESPONSE__USE_SMART_ROUTING:
				setUseSmartRouting(USE_SMART_ROUTING_EDEFAULT);
				return;
			case BcPackage.RECEIVE_RESPONSE__SHARED_SMART_ID:
				setSharedSmartId(SHARED_SMART_ID_EDEFAULT);
				return;
			case BcPackage.RECEIVE_RESPONSE__SMART_ROUTING_ID:
				setSmartRoutingId(SMART_ROUTING_ID_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * True only when the value differs from its default. Null-default strings count as set once
	 * non-null, even when empty. parseXmlPayload counts as set when false, and the other booleans
	 * when true. Not-set features are left out when EMF serializes.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case BcPackage.RECEIVE_RESPONSE__OPERATION_NAME:
				return OPERATION_NAME_EDEFAULT == null ? operationName != null : !OPERATION_NAME_EDEFAULT.equals(operationName);
			case BcPackage.RECEIVE_RESPONSE__SERVER_DETAILS:
				return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null : !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
			case BcPackage.RECEIVE_RESPONSE__PARSE_XML_PAYLOAD:
				return parseXmlPayload != PARSE_XML_PAYLOAD_EDEFAULT;
			case BcPackage.RECEIVE_RESPONSE__USE_SMART_ROUTING:
				return useSmartRouting != USE_SMART_ROUTING_EDEFAULT;
			case BcPackage.RECEIVE_RESPONSE__SHARED_SMART_ID:
				return sharedSmartId != SHARED_SMART_ID_EDEFAULT;
			case BcPackage.RECEIVE_RESPONSE__SMART_ROUTING_ID:
				return SMART_ROUTING_ID_EDEFAULT == null ? smartRoutingId != null : !SMART_ROUTING_ID_EDEFAULT.equals(smartRoutingId);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy has no loaded attribute values, so only the superclass text, which includes the
		// proxy URI, is shown.
		if (eIsProxy()) return super.toString();

		// A fresh instance prints " (operationName: null, serverDetails: null, parseXmlPayload:
		// true, useSmartRouting: false, sharedSmartId: false, smartRoutingId: null)" after the
		// superclass text.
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

} //ReceiveResponseImpl
