package com.tibco.bw.palette.gson.model.gson.util;

import com.tibco.bw.palette.gson.model.gson.GsonPackage;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy: calls the <code>caseXXX</code> method
 * of an object's class, and <code>defaultCase</code> while the case returns null.
 *
 * @see com.tibco.bw.palette.gson.model.gson.GsonPackage
 */
public class GsonSwitch<T> extends Switch<T> {
	/**
	 * The cached model package.
	 */
	protected static GsonPackage modelPackage;

	public GsonSwitch() {
		// The package is cached in a static on first construction and shared by every later
		// switch.
		if (modelPackage == null) {
			modelPackage = GsonPackage.eINSTANCE;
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
			case GsonPackage.JAVA_TO_JSON: {
				JavaToJson javaToJson = (JavaToJson)theEObject;
				T result = caseJavaToJson(javaToJson);
				// A case returning null falls through to defaultCase.
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			// Classifier ids outside the model go straight to defaultCase.
			default: return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Java To Json</em>';
	 * null, so that the switch goes on to the default case.
	 */
	public T caseJavaToJson(JavaToJson object) {
		// Returns null so that the switch goes on to defaultCase.
		return null;
	}

	@Override
	public T defaultCase(EObject object) {
		return null;
	}

} //GsonSwitch
