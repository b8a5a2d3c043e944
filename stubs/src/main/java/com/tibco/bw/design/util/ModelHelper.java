// Stand-in for the host engine's API: the designer's model queries; the plain designer binds no attribute to a process property.
package com.tibco.bw.design.util;

import org.eclipse.emf.ecore.EObject;

public class ModelHelper {
    public static final ModelHelper INSTANCE = new ModelHelper();

    /** The process property the attribute is bound to; null when it holds a literal. */
    public String getAttributeBindingPropertyName(EObject eObject, String attribute) {
        return null;
    }

    /** Brings the activity's problem report up to date after a change; the plain designer keeps none. */
    public void updateActivityReport(EObject eObject) {
    }

    /** The value of the module property of that name; null: the plain designer has no module properties. */
    public String getModulePropertyValue(EObject eObject, String propertyName) {
        return null;
    }

    /** Builds the schema's XML and resolves its references (the referenced schemas are imported by the caller). */
    public org.eclipse.xsd.XSDSchema compileSchema(com.tibco.bw.model.activityconfig.Configuration config,
            org.eclipse.xsd.XSDSchema schema, java.util.List<org.eclipse.xsd.XSDSchema> referencedSchemas) {
        schema.updateElement();
        return schema;
    }

    /** The process property of that name; null when there is none. */
    public ProcessProperty getProperty(EObject eObject, String name) {
        return null;
    }
}
