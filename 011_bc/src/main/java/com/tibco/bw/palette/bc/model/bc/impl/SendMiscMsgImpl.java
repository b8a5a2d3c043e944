/*
 * Holds two optional string attributes of an EMF model object, the server details and the message
 * name, both null until set. The typed setters store the new value and, when adapters are
 * listening, send a SET notification carrying the old and new values. The reflective eGet, eSet,
 * eUnset and eIsSet methods map each BcPackage feature ID onto those same accessors, so a change
 * made either way reaches listeners in the same form. Feature IDs not matched here are passed on
 * to EObjectImpl.
 */
package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Send Misc Msg</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.SendMiscMsgImpl#getServerDetails <em>Server Details</em>}</li>
 *   <li>{@link com.tibco.bw.palette.bc.model.bc.impl.SendMiscMsgImpl#getMessageName <em>Message Name</em>}</li>
 * </ul>
 */
public class SendMiscMsgImpl extends EObjectImpl implements SendMiscMsg {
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
	 * Protected, so only this package and subclasses can construct it directly.
	 */
	protected SendMiscMsgImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return BcPackage.Literals.SEND_MISC_MSG;
	}

	@Override
	public String getServerDetails() {
		return serverDetails;
	}

	@Override
	public void setServerDetails(String newServerDetails) {
		// The previous value is kept before overwriting so the notification can report both; a
		// notification is sent even when old and new are equal.
		String oldServerDetails = serverDetails;
		serverDetails = newServerDetails;
		// eNotificationRequired avoids building the notification object when no adapter is
		// attached.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.SEND_MISC_MSG__SERVER_DETAILS, oldServerDetails, serverDetails));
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
			eNotify(new ENotificationImpl(this, Notification.SET, BcPackage.SEND_MISC_MSG__MESSAGE_NAME, oldMessageName, messageName));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case BcPackage.SEND_MISC_MSG__SERVER_DETAILS:
				return getServerDetails();
			case BcPackage.SEND_MISC_MSG__MESSAGE_NAME:
				return getMessageName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case BcPackage.SEND_MISC_MSG__SERVER_DETAILS:
				// A value that is not a String throws ClassCastException here; null passes and
				// clears the attribute.
				setServerDetails((String)newValue);
				return;
			case BcPackage.SEND_MISC_MSG__MESSAGE_NAME:
				setMessageName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case BcPackage.SEND_MISC_MSG__SERVER_DETAILS:
				// Unsetting goes through the setter, so listeners see a SET from the old value to
				// null.
				setServerDetails(SERVER_DETAILS_EDEFAULT);
				return;
			case BcPackage.SEND_MISC_MSG__MESSAGE_NAME:
				setMessageName(MESSAGE_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case BcPackage.SEND_MISC_MSG__SERVER_DETAILS:
				// Because the default is null, this reduces to a non-null test: any non-null value
				// counts as set.
				return SERVER_DETAILS_EDEFAULT == null ? serverDetails != null : !SERVER_DETAILS_EDEFAULT.equals(serverDetails);
			case BcPackage.SEND_MISC_MSG__MESSAGE_NAME:
				return MESSAGE_NAME_EDEFAULT == null ? messageName != null : !MESSAGE_NAME_EDEFAULT.equals(messageName);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// For a proxy only the superclass text is returned, leaving out the attribute values.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (serverDetails: ");
		// A null field prints as the text null, since StringBuffer.append(String) writes that for
		// null.
		result.append(serverDetails);
		result.append(", messageName: ");
		result.append(messageName);
		result.append(')');
		return result.toString();
	}

} //SendMiscMsgImpl
