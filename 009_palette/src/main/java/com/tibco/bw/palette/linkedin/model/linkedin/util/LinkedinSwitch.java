package com.tibco.bw.palette.linkedin.model.linkedin.util;

import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy: calls the <code>caseXXX</code> method
 * of an object's class, and <code>defaultCase</code> while the case returns null.
 *
 * @see com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage
 */
public class LinkedinSwitch<T> extends Switch<T> {
    /**
     * The cached model package.
     */
    protected static LinkedinPackage modelPackage;

    public LinkedinSwitch() {
        // The package is cached in a static on first construction and shared by every later
        // switch.
        if (modelPackage == null) {
            modelPackage = LinkedinPackage.eINSTANCE;
        }
    }

    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        // Identity test: only this model's package is handled by this switch.
        return ePackage == modelPackage;
    }

    @Override
    protected T doSwitch(int classifierID, EObject theEObject) {
        switch (classifierID) {
            case LinkedinPackage.RETRIEVE: {
                Retrieve retrieve = (Retrieve)theEObject;
                T result = caseRetrieve(retrieve);
                // A Retrieve case returning null falls through to defaultCase.
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case LinkedinPackage.UPDATE: {
                Update update = (Update)theEObject;
                T result = caseUpdate(update);
                // An Update case returning null falls through to defaultCase.
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            // Classifier ids outside the model go straight to defaultCase.
            default: return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Retrieve</em>'; null,
     * so that the switch goes on to the default case.
     */
    public T caseRetrieve(Retrieve object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Update</em>'; null, so
     * that the switch goes on to the default case.
     */
    public T caseUpdate(Update object) {
        return null;
    }

    @Override
    public T defaultCase(EObject object) {
        return null;
    }

} //LinkedinSwitch
