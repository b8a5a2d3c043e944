package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.common.util.EList;

/**
 * A plug-in project: its MANIFEST entries (id, name, provider, activator, requires, imported and exported packages) and source folders.
 */
public interface Plugin extends Artifact {
    /**
     * Usually derived from DEFAULT_ID after substitution, for example com.example.Mail.runtime.
     * The output folder is named after it.
     */
    String getId();
    void setId(String newId);
    String getPluginName();
    void setPluginName(String newPluginName);
    String getProvider();
    void setProvider(String newProvider);
    /**
     * Raw lists throughout, so callers cast the elements they read.
     */
    EList getSourceFolder();
    String getActivatorClassName();
    void setActivatorClassName(String newActivatorClassName);
    String getDescription();
    void setDescription(String newDescription);
    EList getPluginRequire();
    EList getImportPackage();
    EList getExportPackage();
    EList getCrossDependencies();
}
