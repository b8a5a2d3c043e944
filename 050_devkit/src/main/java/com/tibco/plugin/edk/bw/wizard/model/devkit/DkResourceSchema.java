/*
 * Pairs a resource, named by a plain string, with the DkSchema that holds its parsed XML schema;
 * it is the entry type of DkDataModel.getDkResourceSchemas.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import org.eclipse.emf.ecore.EObject;

/**
 * The devkit model object 'DkResourceSchema'.
 */
public interface DkResourceSchema extends EObject {
    String getResourceName();
    void setResourceName(String newResourceName);
    DkSchema getDkSchema();
    void setDkSchema(DkSchema newDkSchema);
}
