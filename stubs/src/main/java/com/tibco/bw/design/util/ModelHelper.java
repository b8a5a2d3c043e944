// Stand-in for the host engine's API: the designer's model queries; the plain designer binds no attribute to a process property.
package com.tibco.bw.design.util;

import org.eclipse.emf.ecore.EObject;

public class ModelHelper {
    public static final ModelHelper INSTANCE = new ModelHelper();

    /** The process property the attribute is bound to; null when it holds a literal. */
    public String getAttributeBindingPropertyName(EObject eObject, String attribute) {
        return null;
    }

    /** The process property of that name; null when there is none. */
    public ProcessProperty getProperty(EObject eObject, String name) {
        return null;
    }
}
