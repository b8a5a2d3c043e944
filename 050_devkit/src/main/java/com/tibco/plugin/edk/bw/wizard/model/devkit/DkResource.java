/*
 * Describes one resource of the devkit project: its name and type, its attributes, what it needs
 * from a schema (type, file, reference, input and output names, faults), four icon paths, two
 * flags, a help document id and the name of a resource it extends. Scalar properties have getters
 * and setters.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The devkit model object 'DkResource'.
 */
public interface DkResource extends EObject {
    String getResourceName();
    void setResourceName(String newResourceName);
    String getResourceType();
    void setResourceType(String newResourceType);
    /**
     * A contained list edited in place, as no setter exists; each entry is a DkAttribute.
     */
    EList<DkAttribute> getAttributes();
    String getSchemaType();
    void setSchemaType(String newSchemaType);
    String getSchemaFile();
    void setSchemaFile(String newSchemaFile);
    String getSchemaReferenced();
    void setSchemaReferenced(String newSchemaReferenced);
    String getInputName();
    void setInputName(String newInputName);
    String getOutputName();
    void setOutputName(String newOutputName);
    /**
     * Also edited in place; each DkSchemaFault pairs a control index with a fault value.
     */
    EList<DkSchemaFault> getSchemaFaults();
    String getDiagramIcon();
    void setDiagramIcon(String newDiagramIcon);
    String getLargeIcon();
    void setLargeIcon(String newLargeIcon);
    String getSmallIcon();
    void setSmallIcon(String newSmallIcon);
    String getOriginalIcon();
    void setOriginalIcon(String newOriginalIcon);
    /**
     * These two flags are independent booleans; the interface does not order or tie them to other
     * properties.
     */
    boolean isNeedToGenerate();
    void setNeedToGenerate(boolean newNeedToGenerate);
    boolean isNewCreateResource();
    void setNewCreateResource(boolean newNewCreateResource);
    String getHelpDocUUID();
    void setHelpDocUUID(String newHelpDocUUID);
    String getExtendsResourceName();
    void setExtendsResourceName(String newExtendsResourceName);
}
