/*
 * Stores the four job-info settings in plain fields and exposes them through typed accessors and
 * through EMF's reflective eGet, eSet, eUnset and eIsSet, which dispatch on the feature IDs in
 * OoziePackage. Every setter records the old value, stores the new one, and sends a SET
 * notification only when listeners need it, so reflective writes and typed writes notify alike.
 */
package com.tibco.bw.palette.oozie.model.oozie.impl;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class GetJobInfoImpl extends EObjectImpl implements GetJobInfo {
	/**
	 * Each EDEFAULT is the value its field starts at and returns to on eUnset; eIsSet treats a
	 * field as set only when it differs from that value.
	 */
	protected static final String OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT = null;

	protected String oozieConnectionSharedResource = GetJobInfoImpl.OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT;

	protected static final int TIMEOUT_EDEFAULT = 0;

	protected int timeout = 0;

	protected static final int INTERVAL_EDEFAULT = 0;

	protected int interval = 0;

	protected static final boolean WAIT_TILL_COMPLETION_FLAG_EDEFAULT = false;

	protected boolean waitTillCompletionFlag = false;

	/**
	 * Protected; OozieFactoryImpl.createGetJobInfo creates instances through it.
	 */
	protected GetJobInfoImpl() {
	}

	/**
	 * Links instances to the GET_JOB_INFO class descriptor, reached through Literals and so
	 * through package initialisation.
	 */
	protected EClass eStaticClass() {
		return OoziePackage.Literals.GET_JOB_INFO;
	}

	public String getOozieConnectionSharedResource() {
		return this.oozieConnectionSharedResource;
	}

	/**
	 * The old value is read before the assignment so the notification carries both, for example
	 * old null and new the given name; no notification is built when eNotificationRequired is
	 * false.
	 */
	public void setOozieConnectionSharedResource(String newOozieConnectionSharedResource) {
		String oldOozieConnectionSharedResource = this.oozieConnectionSharedResource;
		this.oozieConnectionSharedResource = newOozieConnectionSharedResource;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE, oldOozieConnectionSharedResource,
					this.oozieConnectionSharedResource));
		}
	}

	public int getTimeout() {
		return this.timeout;
	}

	public void setTimeout(int newTimeout) {
		int oldTimeout = this.timeout;
		this.timeout = newTimeout;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.GET_JOB_INFO__TIMEOUT, oldTimeout, this.timeout));
		}
	}

	public int getInterval() {
		return this.interval;
	}

	public void setInterval(int newInterval) {
		int oldInterval = this.interval;
		this.interval = newInterval;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.GET_JOB_INFO__INTERVAL, oldInterval, this.interval));
		}
	}

	public boolean isWaitTillCompletionFlag() {
		return this.waitTillCompletionFlag;
	}

	public void setWaitTillCompletionFlag(boolean newWaitTillCompletionFlag) {
		boolean oldWaitTillCompletionFlag = this.waitTillCompletionFlag;
		this.waitTillCompletionFlag = newWaitTillCompletionFlag;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG, oldWaitTillCompletionFlag, this.waitTillCompletionFlag));
		}
	}

	/**
	 * Primitive fields are boxed, so a timeout of 30 comes back as Integer 30; IDs outside 0 to 3
	 * go to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OoziePackage.GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE:
			return getOozieConnectionSharedResource();
		case OoziePackage.GET_JOB_INFO__TIMEOUT:
			return Integer.valueOf(getTimeout());
		case OoziePackage.GET_JOB_INFO__INTERVAL:
			return Integer.valueOf(getInterval());
		case OoziePackage.GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG:
			return Boolean.valueOf(isWaitTillCompletionFlag());
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The casts assume the caller passes the boxed type for the feature: a Long for timeout throws
	 * ClassCastException, and a null Integer throws NullPointerException at intValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case OoziePackage.GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE:
			setOozieConnectionSharedResource((String) newValue);
			return;
		case OoziePackage.GET_JOB_INFO__TIMEOUT:
			setTimeout(((Integer) newValue).intValue());
			return;
		case OoziePackage.GET_JOB_INFO__INTERVAL:
			setInterval(((Integer) newValue).intValue());
			return;
		case OoziePackage.GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG:
			setWaitTillCompletionFlag(((Boolean) newValue).booleanValue());
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets go through the setters, so unsetting also notifies; the literals 0 and false equal
	 * the EDEFAULT constants.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case OoziePackage.GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE:
			setOozieConnectionSharedResource(OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT);
			return;
		case OoziePackage.GET_JOB_INFO__TIMEOUT:
			setTimeout(0);
			return;
		case OoziePackage.GET_JOB_INFO__INTERVAL:
			setInterval(0);
			return;
		case OoziePackage.GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG:
			setWaitTillCompletionFlag(false);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Set means different from the default, so a timeout of 0 or a flag of false reads as unset
	 * even after an explicit eSet.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OoziePackage.GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE:
			return (OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT == null)
					? (this.oozieConnectionSharedResource != null)
					: (!OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT.equals(this.oozieConnectionSharedResource));
		case OoziePackage.GET_JOB_INFO__TIMEOUT:
			return (this.timeout != 0);
		case OoziePackage.GET_JOB_INFO__INTERVAL:
			return (this.interval != 0);
		case OoziePackage.GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG:
			return this.waitTillCompletionFlag;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Proxies print only the superclass text; otherwise the four values are appended, for example
	 * " (OozieConnectionSharedResource: null, Timeout: 30, Interval: 5, WaitTillCompletionFlag:
	 * true)".
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (OozieConnectionSharedResource: ");
		result.append(this.oozieConnectionSharedResource);
		result.append(", Timeout: ");
		result.append(this.timeout);
		result.append(", Interval: ");
		result.append(this.interval);
		result.append(", WaitTillCompletionFlag: ");
		result.append(this.waitTillCompletionFlag);
		result.append(')');
		return result.toString();
	}
}
