/*
 * Model element for one exported package: its id and the version range it is exported with.
 */
package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EObject;

/**
 * An Export-Package entry.
 */
public interface ExportPackage extends EObject {
    String getId();
    void setId(String value);
    String getVersionRange();
    void setVersionRange(String value);
}
