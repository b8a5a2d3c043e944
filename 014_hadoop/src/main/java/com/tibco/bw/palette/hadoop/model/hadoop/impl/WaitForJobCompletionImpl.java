/*
 * Holds two text settings, a timeout and an interval, for a model object whose metaclass is
 * WAIT_FOR_JOB_COMPLETION. Callers can reach them through the typed getters and setters or through
 * EMF's reflective eGet, eSet, eUnset and eIsSet, which are keyed by feature ID. The reflective
 * methods handle the two known IDs through the typed accessors and pass every other ID to the
 * superclass, so inherited features keep working. Both defaults are null, so an unset feature
 * reads as null.
 */
package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class WaitForJobCompletionImpl extends HadoopAbstractObjectImpl
                                      implements WaitForJobCompletion {

    /**
     * eUnset restores this value and eIsSet compares against it.
     */
    protected static final String TIMEOUT_EDEFAULT  = null;

    /**
     * No parsing or range check happens here, so any String or null is stored as given.
     */
    protected String              timeout           = TIMEOUT_EDEFAULT;

    protected static final String INTERVAL_EDEFAULT = null;

    protected String              interval          = INTERVAL_EDEFAULT;

    /**
     * Being protected, it cannot be called with new from code outside this package and its
     * subclasses.
     */
    protected WaitForJobCompletionImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return HadoopPackage.Literals.WAIT_FOR_JOB_COMPLETION;
    }

    public String getTimeout() {
        return timeout;
    }

    /**
     * The old value is captured before assignment so the SET notification carries both old and new
     * values. There is no equality check, so setting the same value again still notifies, with
     * equal old and new values.
     */
    public void setTimeout(final String newTimeout) {
        final String oldTimeout = timeout;
        timeout = newTimeout;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                                          HadoopPackage.WAIT_FOR_JOB_COMPLETION__TIMEOUT, oldTimeout,
                                          timeout));
        }
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(final String newInterval) {
        final String oldInterval = interval;
        interval = newInterval;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                                          HadoopPackage.WAIT_FOR_JOB_COMPLETION__INTERVAL,
                                          oldInterval, interval));
        }
    }

    /**
     * The resolve and coreType flags make no difference for these two plain String features.
     */
    @Override
    public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
        switch ( featureID ) {
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__TIMEOUT:
                return getTimeout();
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__INTERVAL:
                return getInterval();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * newValue is cast to String, so a non-String value for these IDs throws ClassCastException,
     * while null passes.
     */
    @Override
    public void eSet(final int featureID, final Object newValue) {
        switch ( featureID ) {
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__TIMEOUT:
                setTimeout((String) newValue);
                return;
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__INTERVAL:
                setInterval((String) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * Unsetting goes through the setters, so listeners receive an ordinary SET notification back
     * to null.
     */
    @Override
    public void eUnset(final int featureID) {
        switch ( featureID ) {
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__TIMEOUT:
                setTimeout(TIMEOUT_EDEFAULT);
                return;
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__INTERVAL:
                setInterval(INTERVAL_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * Both defaults are null, so the first branch is always taken and "set" simply means non-null.
     * For example, after setTimeout("30") this returns true, and after eUnset it returns false.
     */
    @Override
    public boolean eIsSet(final int featureID) {
        switch ( featureID ) {
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__TIMEOUT:
                return TIMEOUT_EDEFAULT == null ? timeout != null : !TIMEOUT_EDEFAULT.equals(timeout);
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION__INTERVAL:
                return INTERVAL_EDEFAULT == null ? interval != null : !INTERVAL_EDEFAULT
                                .equals(interval);
        }
        return super.eIsSet(featureID);
    }

    /**
     * A proxy shows only the superclass text. Otherwise, with timeout "60" and interval null, the
     * output is the superclass text followed by " (Timeout: 60, Interval: null)".
     */
    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        final StringBuffer result = new StringBuffer(super.toString());
        result.append(" (Timeout: ");
        result.append(timeout);
        result.append(", Interval: ");
        result.append(interval);
        result.append(')');
        return result.toString();
    }

}
