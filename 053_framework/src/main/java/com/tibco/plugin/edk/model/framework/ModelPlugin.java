package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.common.util.EList;

/**
 * A plug-in whose code EMF generates from an ecore, genmodel or XSD model.
 */
public interface ModelPlugin extends Plugin {
    String getEcoreFileName();
    void setEcoreFileName(String newEcoreFileName);
    /**
     * Chooses which of the three sources, ecore, genmodel or XSD, code is generated from.
     */
    ModelSourceType getModelSourceType();
    void setModelSourceType(ModelSourceType newModelSourceType);
    String getEpackagePrefix();
    void setEpackagePrefix(String newEpackagePrefix);
    /**
     * The name is used as it stands. The list is raw.
     */
    EList getEcoreDenpendency();
}
