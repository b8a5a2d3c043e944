/*
 * Model element for one imported package: its id, the version range it accepts and its resolution
 * setting.
 */
package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EObject;

/**
 * An Import-Package entry.
 */
public interface ImportedPackage extends EObject {
    String getId();
    void setId(String value);
    String getResolution();
    void setResolution(String value);
    String getVersionRange();
    void setVersionRange(String value);
}
