package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EObject;

/**
 * A library jar a plug-in carries.
 */
public interface ExternalLib extends EObject {
    /**
     * Stored reflectively by ExternalLibImpl, with no generated fields.
     */
    String getPath();
    void setPath(String value);
    String getExportVersion();
    void setExportVersion(String value);
}
