/*
 * Holds one schema fault of a resource: an integer control index paired with a string fault value,
 * each with a getter and setter.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import org.eclipse.emf.ecore.EObject;

/**
 * The devkit model object 'DkSchemaFault'.
 */
public interface DkSchemaFault extends EObject {
    int getControlIndex();
    void setControlIndex(int newControlIndex);
    String getFaultValue();
    void setFaultValue(String newFaultValue);
}
