/*
 * Holds the values of one BCAEInfo model object and exposes them both through typed getters and
 * setters and through EMF's reflective eGet, eSet, eUnset and eIsSet. Those reflective methods map
 * feature IDs 1 to 12 onto the same accessors. Each setter stores the value first and then, only
 * when eNotificationRequired() is true, sends a SET notification with the old and new values. The
 * aeSchemaDetails reference is handled as a contained object: changing it also detaches the old
 * value and attaches the new one through inverse calls. All the resulting notifications are then
 * dispatched together.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class BCAEInfoImpl extends SubstitutableObjectImpl implements BCAEInfo {
	/**
	 * Each _EDEFAULT constant is the starting value of its field and the value eUnset restores;
	 * eIsSet compares against it to decide whether a feature counts as set.
	 */
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;
	/**
	 * baseType is the only attribute with a non-null default, so eIsSet tests it with equals and a
	 * null baseType counts as set.
	 */
	protected static final String BASE_TYPE_EDEFAULT = "";
	protected String baseType = BASE_TYPE_EDEFAULT;
	protected static final String SUBJECT_EDEFAULT = null;
	protected String subject = SUBJECT_EDEFAULT;
	protected static final String MESSAGE_ID_FLD_EDEFAULT = null;
	protected String messageIDFld = MESSAGE_ID_FLD_EDEFAULT;
	protected static final String OPERATION_ID_FLD_EDEFAULT = null;
	protected String operationIDFld = OPERATION_ID_FLD_EDEFAULT;
	protected static final String PROTOCOL_ID_FLD_EDEFAULT = null;
	protected String protocolIDFld = PROTOCOL_ID_FLD_EDEFAULT;
	protected static final String CLOSURE_FLD_EDEFAULT = null;
	protected String closureFld = CLOSURE_FLD_EDEFAULT;
	protected static final String PAY_LOAD_FLD_EDEFAULT = null;
	protected String payLoadFld = PAY_LOAD_FLD_EDEFAULT;
	/**
	 * Boolean features default to false, so eIsSet reports them as set only while they are true.
	 */
	protected static final boolean MISC_MSG_EDEFAULT = false;
	protected boolean miscMsg = MISC_MSG_EDEFAULT;
	protected static final String AE_CLASS_NAME_EDEFAULT = null;
	protected String aeClassName = AE_CLASS_NAME_EDEFAULT;
	protected static final boolean FROM_BC_EDEFAULT = false;
	protected boolean fromBC = FROM_BC_EDEFAULT;
	/**
	 * No default constant: the reference starts null, and any non-null value counts as set. Change
	 * it through setAeSchemaDetails so the containment bookkeeping stays consistent.
	 */
	protected BCSchemaInfo aeSchemaDetails;

	/**
	 * Protected, so outside code cannot call new directly; BcsrFactory declares createBCAEInfo for
	 * making instances.
	 */
	protected BCAEInfoImpl() {
		super();
	}

	/**
	 * Returns the EClass that describes this type for EMF's reflective and serialization code.
	 */
	@Override
	protected EClass eStaticClass() {
		return BcsrPackage.Literals.BCAE_INFO;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * There is no equality check: a SET notification for feature 1 is built even when the new name
	 * equals the old one, and null is accepted.
	 */
	@Override
	public void setName(String newName) {
		final String oldName = name;
		name = newName;
		// The field is assigned before this check, so the value changes whether or not anything is
		// listening; the notification object is only built when needed.
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					1, oldName, name));
		}
	}

	@Override
	public String getBaseType() {
		return baseType;
	}

	/**
	 * Feature ID 2. Passing null makes eIsSet report the feature as set, because its default is
	 * not null.
	 */
	@Override
	public void setBaseType(String value) {
		final String oldBaseType = baseType;
		baseType = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldBaseType, baseType));
		}
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public void setSubject(String value) {
		final String oldSubject = subject;
		subject = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldSubject, subject));
		}
	}

	@Override
	public String getMessageIDFld() {
		return messageIDFld;
	}

	@Override
	public void setMessageIDFld(String value) {
		final String oldMessageIDFld = messageIDFld;
		messageIDFld = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					4, oldMessageIDFld,
					messageIDFld));
		}
	}

	@Override
	public String getOperationIDFld() {
		return operationIDFld;
	}

	@Override
	public void setOperationIDFld(String value) {
		final String oldOperationIDFld = operationIDFld;
		operationIDFld = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					5, oldOperationIDFld,
					operationIDFld));
		}
	}

	@Override
	public String getProtocolIDFld() {
		return protocolIDFld;
	}

	@Override
	public void setProtocolIDFld(String value) {
		final String oldProtocolIDFld = protocolIDFld;
		protocolIDFld = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					6, oldProtocolIDFld,
					protocolIDFld));
		}
	}

	@Override
	public String getClosureFld() {
		return closureFld;
	}

	@Override
	public void setClosureFld(String value) {
		final String oldClosureFld = closureFld;
		closureFld = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					7, oldClosureFld,
					closureFld));
		}
	}

	@Override
	public String getPayLoadFld() {
		return payLoadFld;
	}

	@Override
	public void setPayLoadFld(String value) {
		final String oldPayLoadFld = payLoadFld;
		payLoadFld = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					8, oldPayLoadFld,
					payLoadFld));
		}
	}

	@Override
	public boolean isMiscMsg() {
		return miscMsg;
	}

	/**
	 * Primitive boolean; the notification for feature 9 carries the old and new values boxed.
	 */
	@Override
	public void setMiscMsg(boolean value) {
		final boolean oldMiscMsg = miscMsg;
		miscMsg = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					9, oldMiscMsg, miscMsg));
		}
	}

	@Override
	public String getAeClassName() {
		return aeClassName;
	}

	@Override
	public void setAeClassName(String value) {
		final String oldAeClassName = aeClassName;
		aeClassName = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					10, oldAeClassName,
					aeClassName));
		}
	}

	@Override
	public boolean isFromBC() {
		return fromBC;
	}

	@Override
	public void setFromBC(boolean value) {
		final boolean oldFromBC = fromBC;
		fromBC = value;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					11, oldFromBC, fromBC));
		}
	}

	@Override
	public BCSchemaInfo getAeSchemaDetails() {
		return aeSchemaDetails;
	}

	/**
	 * Assigns the field without touching the other end. When notifications are required, it adds a
	 * SET for feature 12, starting a new chain if msgs is null or appending to msgs otherwise. It
	 * never dispatches; the caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetAeSchemaDetails(BCSchemaInfo newAeSchemaDetails,
			NotificationChain msgs) {
		final BCSchemaInfo oldAeSchemaDetails = aeSchemaDetails;
		aeSchemaDetails = newAeSchemaDetails;
		if (eNotificationRequired()) {
			final ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 12,
					oldAeSchemaDetails, newAeSchemaDetails);
			if (msgs == null) {
				msgs = notification;
			} else {
				msgs.add(notification);
			}
		}
		return msgs;
	}

	@Override
	public void setAeSchemaDetails(BCSchemaInfo newAeSchemaDetails) {
		// Only a real change does the inverse bookkeeping. Assigning the same object, including
		// null to null, skips it and sends a SET whose old and new values are identical.
		if (newAeSchemaDetails != aeSchemaDetails) {
			NotificationChain msgs = null;
			// The old value is detached first, using EMF's EOPPOSITE_FEATURE_BASE minus feature ID
			// form for a containment without a declared opposite, so it no longer has this object
			// as its container.
			if (aeSchemaDetails != null) {
				msgs = ((InternalEObject) aeSchemaDetails).eInverseRemove(
						this,
						EOPPOSITE_FEATURE_BASE - 12,
						null, msgs);
			}
			// The new value is then attached with this object as its container; its eInverseAdd
			// may add its own notifications to msgs.
			if (newAeSchemaDetails != null) {
				msgs = ((InternalEObject) newAeSchemaDetails).eInverseAdd(
						this,
						EOPPOSITE_FEATURE_BASE - 12,
						null, msgs);
			}
			// The field is assigned last, and the notifications gathered from both ends and from
			// this object are dispatched in one pass. For example, replacing schema info A with B
			// sends everything from A, B and feature 12 together.
			msgs = basicSetAeSchemaDetails(newAeSchemaDetails, msgs);
			if (msgs != null) {
				msgs.dispatch();
			}
		} else if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET,
					12, newAeSchemaDetails,
					newAeSchemaDetails));
		}
	}

	/**
	 * Called from the other end when the contained schema info is detached from here. Feature 12
	 * is cleared with basicSetAeSchemaDetails alone because the other side handles its own state.
	 * Other IDs go to the superclass.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 12:
			return basicSetAeSchemaDetails(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read: IDs 1 to 12 map to the typed getters, and booleans come back boxed. resolve
	 * and coreType are not used for these IDs but are passed on for any other ID.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 1:
			return getName();
		case 2:
			return getBaseType();
		case 3:
			return getSubject();
		case 4:
			return getMessageIDFld();
		case 5:
			return getOperationIDFld();
		case 6:
			return getProtocolIDFld();
		case 7:
			return getClosureFld();
		case 8:
			return getPayLoadFld();
		case 9:
			return isMiscMsg();
		case 10:
			return getAeClassName();
		case 11:
			return isFromBC();
		case 12:
			return getAeSchemaDetails();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective write through the typed setters, so notifications and containment handling match
	 * a direct call. A value of the wrong type throws ClassCastException, and a null for IDs 9 or
	 * 11 fails when it is unboxed.
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 1:
			setName((String) newValue);
			return;
		case 2:
			setBaseType((String) newValue);
			return;
		case 3:
			setSubject((String) newValue);
			return;
		case 4:
			setMessageIDFld((String) newValue);
			return;
		case 5:
			setOperationIDFld((String) newValue);
			return;
		case 6:
			setProtocolIDFld((String) newValue);
			return;
		case 7:
			setClosureFld((String) newValue);
			return;
		case 8:
			setPayLoadFld((String) newValue);
			return;
		case 9:
			setMiscMsg((Boolean) newValue);
			return;
		case 10:
			setAeClassName((String) newValue);
			return;
		case 11:
			setFromBC((Boolean) newValue);
			return;
		case 12:
			setAeSchemaDetails((BCSchemaInfo) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Restores each default through its setter, so a notification is still sent. For ID 12,
	 * setting null also detaches the contained schema info.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 1:
			setName(NAME_EDEFAULT);
			return;
		case 2:
			setBaseType(BASE_TYPE_EDEFAULT);
			return;
		case 3:
			setSubject(SUBJECT_EDEFAULT);
			return;
		case 4:
			setMessageIDFld(MESSAGE_ID_FLD_EDEFAULT);
			return;
		case 5:
			setOperationIDFld(OPERATION_ID_FLD_EDEFAULT);
			return;
		case 6:
			setProtocolIDFld(PROTOCOL_ID_FLD_EDEFAULT);
			return;
		case 7:
			setClosureFld(CLOSURE_FLD_EDEFAULT);
			return;
		case 8:
			setPayLoadFld(PAY_LOAD_FLD_EDEFAULT);
			return;
		case 9:
			setMiscMsg(MISC_MSG_EDEFAULT);
			return;
		case 10:
			setAeClassName(AE_CLASS_NAME_EDEFAULT);
			return;
		case 11:
			setFromBC(FROM_BC_EDEFAULT);
			return;
		case 12:
			setAeSchemaDetails((BCSchemaInfo) null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set when its value differs from its default. Null defaults are tested
	 * with != null, baseType with equals, and booleans are set only when true.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 1:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT
					.equals(name);
		case 2:
			return BASE_TYPE_EDEFAULT == null ? baseType != null : !BASE_TYPE_EDEFAULT
					.equals(baseType);
		case 3:
			return SUBJECT_EDEFAULT == null ? subject != null : !SUBJECT_EDEFAULT
					.equals(subject);
		case 4:
			return MESSAGE_ID_FLD_EDEFAULT == null ? messageIDFld != null
					: !MESSAGE_ID_FLD_EDEFAULT.equals(messageIDFld);
		case 5:
			return OPERATION_ID_FLD_EDEFAULT == null ? operationIDFld != null
					: !OPERATION_ID_FLD_EDEFAULT.equals(operationIDFld);
		case 6:
			return PROTOCOL_ID_FLD_EDEFAULT == null ? protocolIDFld != null
					: !PROTOCOL_ID_FLD_EDEFAULT.equals(protocolIDFld);
		case 7:
			return CLOSURE_FLD_EDEFAULT == null ? closureFld != null : !CLOSURE_FLD_EDEFAULT
					.equals(closureFld);
		case 8:
			return PAY_LOAD_FLD_EDEFAULT == null ? payLoadFld != null : !PAY_LOAD_FLD_EDEFAULT
					.equals(payLoadFld);
		case 9:
			return miscMsg != MISC_MSG_EDEFAULT;
		case 10:
			return AE_CLASS_NAME_EDEFAULT == null ? aeClassName != null : !AE_CLASS_NAME_EDEFAULT
					.equals(aeClassName);
		case 11:
			return fromBC != FROM_BC_EDEFAULT;
		case 12:
			return aeSchemaDetails != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form. Otherwise the eleven attribute values follow in
	 * parentheses, null fields print as null, and aeSchemaDetails is not included.
	 */
	@Override
	public String toString() {
		if (eIsProxy()) {
			return super.toString();
		}

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", baseType: ");
		result.append(baseType);
		result.append(", subject: ");
		result.append(subject);
		result.append(", messageIDFld: ");
		result.append(messageIDFld);
		result.append(", operationIDFld: ");
		result.append(operationIDFld);
		result.append(", protocolIDFld: ");
		result.append(protocolIDFld);
		result.append(", closureFld: ");
		result.append(closureFld);
		result.append(", payLoadFld: ");
		result.append(payLoadFld);
		result.append(", miscMsg: ");
		result.append(miscMsg);
		result.append(", aeClassName: ");
		result.append(aeClassName);
		result.append(", fromBC: ");
		result.append(fromBC);
		result.append(')');
		return result.toString();
	}
}
