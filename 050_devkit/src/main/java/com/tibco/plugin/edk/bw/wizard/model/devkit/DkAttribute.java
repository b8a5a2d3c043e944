/*
 * Describes one attribute of a devkit resource as string and flag properties, each with a getter
 * and setter: the attribute's name and type, the label, type, value and section of its control,
 * two flags, and a tooltip. DkResource holds these in its getAttributes list.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import org.eclipse.emf.ecore.EObject;

/**
 * The devkit model object 'DkAttribute'.
 */
public interface DkAttribute extends EObject {
    String getAttributeName();
    void setAttributeName(String newAttributeName);
    String getAttributeType();
    void setAttributeType(String newAttributeType);
    String getControlLabel();
    void setControlLabel(String newControlLabel);
    String getControlType();
    void setControlType(String newControlType);
    String getControlValue();
    void setControlValue(String newControlValue);
    String getControlSection();
    void setControlSection(String newControlSection);
    /**
     * The two booleans are plain flags and sit beside the string properties; they have no relation
     * to the control fields in this interface.
     */
    boolean isModelProperty();
    void setModelProperty(boolean newModelProperty);
    boolean isRequiredField();
    void setRequiredField(boolean newRequiredField);
    String getToolTip();
    void setToolTip(String newToolTip);
}
