/*
 * Maps an object of the Oozie model to a per-class result. doSwitch(EObject) takes the object's
 * EClass and climbs first supertypes until it reaches a class contained in the Oozie package, then
 * picks the case by classifier ID. Subclasses override the case methods they need. Every case here
 * returns null, and a null case result falls through to defaultCase, so a plain instance yields
 * null for every object.
 */
package com.tibco.bw.palette.oozie.model.oozie.util;

import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;
import com.tibco.bw.palette.oozie.model.oozie.OoziePackage;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Dispatches on an object's model class, calling its case and falling back to defaultCase while
 * the case returns null.
 */
public class OozieSwitch<T> {

    /**
     * Shared by all instances and set by the first constructor call; doSwitch compares each
     * EClass's container against it by identity.
     */
    protected static OoziePackage modelPackage;

    public OozieSwitch() {
        if (modelPackage == null) {
            modelPackage = OoziePackage.eINSTANCE;
        }
    }

    public T doSwitch(final EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    protected T doSwitch(final EClass theEClass, final EObject theEObject) {
        // Only the first supertype is followed. A class outside the package whose first supertype
        // is SubmitJob is handled by caseSubmitJob, while a root class with no supertypes goes
        // straight to defaultCase.
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            final List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * The cast in each case holds because the ID comes from the object's own class or one of its
     * supertypes.
     */
    protected T doSwitch(final int classifierID, final EObject theEObject) {
        switch ( classifierID ) {
            case OoziePackage.SUBMIT_JOB:
            {
                final SubmitJob submitJob = (SubmitJob) theEObject;
                T result = caseSubmitJob(submitJob);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case OoziePackage.GET_JOB_INFO:
            {
                final GetJobInfo getJobInfo = (GetJobInfo) theEObject;
                T result = caseGetJobInfo(getJobInfo);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case OoziePackage.KEY_VALUE_PROPERTY:
            {
                final KeyValueProperty keyValueProperty = (KeyValueProperty) theEObject;
                T result = caseKeyValueProperty(keyValueProperty);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            default:
                return defaultCase(theEObject);
        }
    }

    public T caseSubmitJob(final SubmitJob object) {
        return null;
    }

    public T caseGetJobInfo(final GetJobInfo object) {
        return null;
    }

    public T caseKeyValueProperty(final KeyValueProperty object) {
        return null;
    }

    public T defaultCase(final EObject object) {
        return null;
    }

}
