/*
 * Exposes four string properties of a required bundle: id, resolution, version range and
 * visibility, each through a getter and setter.
 */
package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EObject;

/**
 * A Require-Bundle entry.
 */
public interface PluginRequire extends EObject {
    String getId();
    void setId(String newId);
    String getResolution();
    void setResolution(String newResolution);
    String getVersionRange();
    void setVersionRange(String newVersionRange);
    String getVisibility();
    void setVisibility(String newVisibility);
}
