/*
 * Holds the state of one SubmitJob model object: a connection resource name, a job type, a timeout
 * and a contained list of KeyValueProperty entries. Each setter stores the new value and, when
 * listeners are attached, sends a SET notification carrying the old and new values. The eGet,
 * eSet, eUnset and eIsSet overrides route EMF's reflective, feature-id based access to the same
 * typed getters and setters. eInverseRemove handles detaching a contained property. Feature ids
 * come from OoziePackage constants, and any id not handled here falls through to EObjectImpl.
 */
package com.tibco.bw.palette.oozie.model.oozie.impl;

import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Submit Job</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.oozie.model.oozie.impl.SubmitJobImpl#getOozieConnectionSharedResource <em>Oozie Connection Shared Resource</em>}</li>
 *   <li>{@link com.tibco.bw.palette.oozie.model.oozie.impl.SubmitJobImpl#getJobType <em>Job Type</em>}</li>
 *   <li>{@link com.tibco.bw.palette.oozie.model.oozie.impl.SubmitJobImpl#getTimeout <em>Timeout</em>}</li>
 *   <li>{@link com.tibco.bw.palette.oozie.model.oozie.impl.SubmitJobImpl#getProperties <em>Properties</em>}</li>
 * </ul>
 */
public class SubmitJobImpl extends EObjectImpl implements SubmitJob {
    /**
     * The default value of the '{@link #getOozieConnectionSharedResource() <em>Oozie Connection Shared Resource</em>}' attribute.
     * @see #getOozieConnectionSharedResource()
     */
    protected static final String OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getOozieConnectionSharedResource() <em>Oozie Connection Shared Resource</em>}' attribute.
     * @see #getOozieConnectionSharedResource()
     */
    protected String oozieConnectionSharedResource = OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT;

    /**
     * The default value of the '{@link #getJobType() <em>Job Type</em>}' attribute.
     * @see #getJobType()
     */
    protected static final String JOB_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJobType() <em>Job Type</em>}' attribute.
     * @see #getJobType()
     */
    protected String jobType = JOB_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getTimeout() <em>Timeout</em>}' attribute.
     * @see #getTimeout()
     */
    protected static final int TIMEOUT_EDEFAULT = 0;

    /**
     * The cached value of the '{@link #getTimeout() <em>Timeout</em>}' attribute.
     * @see #getTimeout()
     */
    protected int timeout = TIMEOUT_EDEFAULT;

    /**
     * The cached value of the '{@link #getProperties() <em>Properties</em>}' containment reference list.
     * @see #getProperties()
     */
    protected EList<KeyValueProperty> properties;

    /**
     * Every field starts at its default, and properties stays null until first read.
     */
    protected SubmitJobImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // Ties this object to the SUBMIT_JOB EClass built in OoziePackageImpl, which reflective
        // access uses to find its features.
        return OoziePackage.Literals.SUBMIT_JOB;
    }

    @Override
    public String getOozieConnectionSharedResource() {
        return oozieConnectionSharedResource;
    }

    @Override
    public void setOozieConnectionSharedResource(String newOozieConnectionSharedResource) {
        // The old value is captured before assignment so the notification can report both.
        String oldOozieConnectionSharedResource = oozieConnectionSharedResource;
        oozieConnectionSharedResource = newOozieConnectionSharedResource;
        // Skips building the notification object when nothing is listening.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE, oldOozieConnectionSharedResource, oozieConnectionSharedResource));
    }

    @Override
    public String getJobType() {
        return jobType;
    }

    @Override
    public void setJobType(String newJobType) {
        String oldJobType = jobType;
        jobType = newJobType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.SUBMIT_JOB__JOB_TYPE, oldJobType, jobType));
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int newTimeout) {
        int oldTimeout = timeout;
        timeout = newTimeout;
        // Both ints are boxed into the notification; changing 0 to 30 reports old 0 and new 30.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, OoziePackage.SUBMIT_JOB__TIMEOUT, oldTimeout, timeout));
    }

    @Override
    public EList<KeyValueProperty> getProperties() {
        // Lazy creation: the list exists only after the first getProperties() call, which is why
        // eIsSet checks for null before emptiness.
        if (properties == null) {
            // Containment list: adding a KeyValueProperty makes this object its container under
            // the Properties feature id, and removing it clears that link.
            properties = new EObjectContainmentEList<KeyValueProperty>(KeyValueProperty.class, this, OoziePackage.SUBMIT_JOB__PROPERTIES);
        }
        return properties;
    }

    /**
     * Runs when a contained property is detached from outside. It takes the element out of the
     * list without sending the inverse update back and returns the accumulated notifications.
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case OoziePackage.SUBMIT_JOB__PROPERTIES:
                return ((InternalEList<?>)getProperties()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case OoziePackage.SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE:
                return getOozieConnectionSharedResource();
            case OoziePackage.SUBMIT_JOB__JOB_TYPE:
                return getJobType();
            case OoziePackage.SUBMIT_JOB__TIMEOUT:
                // The int is autoboxed to Integer for the Object return.
                return getTimeout();
            case OoziePackage.SUBMIT_JOB__PROPERTIES:
                return getProperties();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case OoziePackage.SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE:
                setOozieConnectionSharedResource((String)newValue);
                return;
            case OoziePackage.SUBMIT_JOB__JOB_TYPE:
                setJobType((String)newValue);
                return;
            case OoziePackage.SUBMIT_JOB__TIMEOUT:
                // Unboxes the value, so for this feature newValue must be a non-null Integer.
                setTimeout((Integer)newValue);
                return;
            case OoziePackage.SUBMIT_JOB__PROPERTIES:
                // Replaces the list contents rather than merging: clear first, then add all of
                // newValue, which must be a collection of KeyValueProperty.
                getProperties().clear();
                getProperties().addAll((Collection<? extends KeyValueProperty>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Resets each feature to its default: null for the two strings, 0 for the timeout and an empty
     * list for properties.
     */
    public void eUnset(int featureID) {
        switch (featureID) {
            case OoziePackage.SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE:
                setOozieConnectionSharedResource(OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT);
                return;
            case OoziePackage.SUBMIT_JOB__JOB_TYPE:
                setJobType(JOB_TYPE_EDEFAULT);
                return;
            case OoziePackage.SUBMIT_JOB__TIMEOUT:
                setTimeout(TIMEOUT_EDEFAULT);
                return;
            case OoziePackage.SUBMIT_JOB__PROPERTIES:
                getProperties().clear();
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * Reports whether a feature differs from its default, so eUnset followed by eIsSet gives false
     * for each of the four features.
     */
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case OoziePackage.SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE:
                // The default is null, so any non-null string counts as set.
                return OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT == null ? oozieConnectionSharedResource != null : !OOZIE_CONNECTION_SHARED_RESOURCE_EDEFAULT.equals(oozieConnectionSharedResource);
            case OoziePackage.SUBMIT_JOB__JOB_TYPE:
                return JOB_TYPE_EDEFAULT == null ? jobType != null : !JOB_TYPE_EDEFAULT.equals(jobType);
            case OoziePackage.SUBMIT_JOB__TIMEOUT:
                // A timeout explicitly set to 0 reads as not set, since it equals the default.
                return timeout != TIMEOUT_EDEFAULT;
            case OoziePackage.SUBMIT_JOB__PROPERTIES:
                // A list never created and an emptied list both count as unset.
                return properties != null && !properties.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // Proxies print only the base form, without attribute values.
        if (eIsProxy()) return super.toString();

        // The properties list is left out. A timeout of 30 with both strings null yields the base
        // text followed by " (OozieConnectionSharedResource: null, JobType: null, Timeout: 30)".
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (OozieConnectionSharedResource: ");
        result.append(oozieConnectionSharedResource);
        result.append(", JobType: ");
        result.append(jobType);
        result.append(", Timeout: ");
        result.append(timeout);
        result.append(')');
        return result.toString();
    }

} //SubmitJobImpl
