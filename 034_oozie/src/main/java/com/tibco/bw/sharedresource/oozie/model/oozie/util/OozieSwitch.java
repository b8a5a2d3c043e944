/*
 * Routes an EMF object to a case method by its class and returns a T. A class the Oozie package
 * doesn't own is replaced by its first supertype until one it owns is found, or defaultCase
 * answers. For an OozieConnection the cases run from specific to general, and the first non-null
 * result wins; every case here returns null, so subclasses override the cases they need.
 */
package com.tibco.bw.sharedresource.oozie.model.oozie.util;

import com.tibco.bw.sharedresource.oozie.model.oozie.OozieConnection;
import com.tibco.bw.sharedresource.oozie.model.oozie.OoziePackage;
import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class OozieSwitch<T> {

    /**
     * Shared by all instances and set by the first constructor call; the container of each visited
     * class is compared with it by identity.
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
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            final List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    protected T doSwitch(final int classifierID, final EObject theEObject) {
        switch ( classifierID ) {
            case OoziePackage.OOZIE_CONNECTION:
            {
                final OozieConnection oozieConnection = (OozieConnection) theEObject;
                T result = caseOozieConnection(oozieConnection);
                // Null means the case did not handle the object, so a case can't give null as its
                // answer.
                if (result == null) {
                    result = caseSubstitutableObject(oozieConnection);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            default:
                return defaultCase(theEObject);
        }
    }

    public T caseOozieConnection(final OozieConnection object) {
        return null;
    }

    public T caseSubstitutableObject(final SubstitutableObject object) {
        return null;
    }

    public T defaultCase(final EObject object) {
        return null;
    }

}
