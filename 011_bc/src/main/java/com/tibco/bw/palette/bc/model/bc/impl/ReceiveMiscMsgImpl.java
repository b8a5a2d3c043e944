package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Receive Misc Msg</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveMiscMsgImpl#getServerDetails <em>Server Details</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveMiscMsgImpl#getMessageName <em>Message Name</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveMiscMsgImpl#isUseSmartRouting <em>Use Smart Routing</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveMiscMsgImpl#isSharedSmartId <em>Shared Smart Id</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.ReceiveMiscMsgImpl#getSmartRoutingId <em>Smart Routing Id</em>}</li>
 * </ul>
 */
public class ReceiveMiscMsgImpl extends EObjectImpl implements ReceiveMiscMsg {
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
	 * The default value of the '{@link #getMessageName() <em>Message Name</em>}' attribute.
	 * @see #getMessageName()
	 */
	protected static final String MESSAGE_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMessageName() <em>Message Name</em>}' attribute.
	 * @see #getMessageName()
	 */
	protected String messageName = MESSAGE_NAME_EDEFAULT;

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
	 * Protected, so only subclasses and classes in this package can construct it. Every field
	 * starts at its EDEFAULT, so eIsSet reports false for all five features on a fresh instance.
	 */
	protected ReceiveMiscMsgImpl() {
		super();
	}

	/**
	 * Binds this object to the RECEIVE_MISC_MSG metadata. The feature IDs used in the reflective
	 * switches below only mean something relative to that class.
	 */
	@Override
	protected EClass eStaticClass() {
		return BcPackage.Literals.RECEIVE_MISC_MSG;
	}

	@Override
	public String getServerDetails() {
		return serverDetails;
	}

	@Override
	public void setServerDetails(String newServerDetails) {
		// The old value is captured before assignment so the SET notification can carry both
		// values. There is no equality check, so listeners are notified even when the new value
		// equals the old one.
		String oldServerDetails = serverDetails;
		serverDetails = newServerDetails;
		// When no adapter is listening, the check avoids building a notification object on every
		// write.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_MISC_MSG__SERVER_DETAILS, oldServerDetails, serverDetails));
	}

	@Override
	public String getMessageName() {
		return messageName;
	}

	@Override
	public void setMessageName(String newMessageName) {
		String oldMessageName = messageName;
		messageName = newMessageName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_MISC_MSG__MESSAGE_NAME, oldMessageName, messageName));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_MISC_MSG__USE_SMART_ROUTING, oldUseSmartRouting, useSmartRouting));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_MISC_MSG__SHARED_SMART_ID, oldSharedSmartId, sharedSmartId));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.RECEIVE_MISC_MSG__SMART_ROUTING_ID, oldSmartRoutingId, smartRoutingId));
	}

	/**
	 * Reflective read keyed by BcPackage feature IDs, with the booleans returned boxed. IDs not
	 * listed here fall through to the superclass. resolve and coreType have no effect on these
	 * plain attributes.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case BcPackage.RECEIVE_MISC_MSG__SERVER_DETAILS:
				return getServerDetails();
			case BcPackage.RECEIVE_MISC_MSG__MESSAGE_NAME:
				return getMessageName();
			case BcPackage.RECEIVE_MISC_MSG__USE_SMART_ROUTING:
				return isUseSmartRouting();
			case BcPackage.RECEIVE_MISC_MSG__SHARED_SMART_ID:
				return isSharedSmartId();
			case BcPackage.RECEIVE_MISC_MSG__SMART_ROUTING_ID:
				return getSmartRoutingId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Routes reflective writes through the typed setters, so they notify exactly like direct
	 * calls. A value of the wrong type fails with ClassCastException. Null for either boolean
	 * feature fails with NullPointerException when it is unboxed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case BcPackage.RECEIVE_MISC_MSG__SERVER_DETAILS:
				setServerDetails((String)newValue);
				return;
			case BcPackage.RECEIVE_MISC_MSG__MESSAGE_NAME:
				setMessageName((String)newValue);
				return;
			case BcPackage.RECEIVE_MISC_MSG__USE_SMART_ROUTING:
				setUseSmartRouting((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_MISC_MSG__SHARED_SMART_ID:
				setSharedSmartId((Boolean)newValue);
				return;
			case BcPackage.RECEIVE_MISC_MSG__SMART_ROUTING_ID:
				setSmartRoutingId((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Restores a feature to its EDEFAULT through the setter, so a notification is still sent and
	 * eIsSet returns false for it afterwards.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case BcPackage.RECEIVE_MISC_MSG__SERVER_DETAILS:
				setServerDetails(SERVER_DETAILS_EDEFAULT);
				return;
			case BcPackage.RECEIVE_MISC_MSG__MESSAGE_NAME:
				setMessageName(MESSAGE_NAME_EDEFAULT);
				return;
			case BcPackage.RECEIVE_MISC_MSG__USE_SMART_ROUTING:
				setUseSmartRouting(USE_SMART_ROUTING_EDEFAULT);
				return;
			case BcPackage.RECEIVE_MISC_MSG__SHARED_SMART_ID:
				setSharedSmartId(SHARED_SMART_ID_EDEFAULT);
				return;
			case BcPackage.RECEIVE_MISC_MSG__SMART_ROUTING_ID:
				setSmartRoutingId(SMART_ROUTING_ID_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set only when it differs from its default. All three string defaults are
	 * null, so any non-null value, even an empty string, counts as set. The two booleans count as
	 * set only when true. EMF serialization omits features reported as not set.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case BcPackage.RECEIVE_MISC_MSG__SERVER_DETAILS:
				return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null : !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
			case BcPackage.RECEIVE_MISC_MSG__MESSAGE_NAME:
				return MESSAGE_NAME_EDEFAULT == null ? messageName != null : !MESSAGE_NAME_EDEFAULT.equals(messageName);
			case BcPackage.RECEIVE_MISC_MSG__USE_SMART_ROUTING:
				return useSmartRouting != USE_SMART_ROUTING_EDEFAULT;
			case BcPackage.RECEIVE_MISC_MSG__SHARED_SMART_ID:
				return sharedSmartId != SHARED_SMART_ID_EDEFAULT;
			case BcPackage.RECEIVE_MISC_MSG__SMART_ROUTING_ID:
				return SMART_ROUTING_ID_EDEFAULT == null ? smartRoutingId != null : !SMART_ROUTING_ID_EDEFAULT.equals(smartRoutingId);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// An unresolved proxy has no loaded attribute data, so only the superclass form, which
		// includes the proxy URI, is printed.
		if (eIsProxy()) return super.toString();

		// Null strings print as the word null. A fresh instance ends with " (serverDetails: null,
		// messageName: null, useSmartRouting: false, sharedSmartId: false, smartRoutingId: null)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (serverDetails: ");
		result.append(serverDetails);
		result.append(", messageName: ");
		result.append(messageName);
		result.append(", useSmartRouting: ");
		result.append(useSmartRouting);
		result.append(", sharedSmartId: ");
		result.append(sharedSmartId);
		result.append(", smartRoutingId: ");
		result.append(smartRoutingId);
		result.append(')');
		return result.toString();
	}

} //ReceiveMiscMsgImpl
