package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.common.util.EList;

/**
 * A group of features and plug-ins released together.
 */
public interface ReleaseUnit extends Artifact {
    /**
     * One of the ReleaseUnitType literals.
     */
    ReleaseUnitType getType();
    void setType(ReleaseUnitType newType);
    EList getFeatures();
    EList getPlugins();
}
