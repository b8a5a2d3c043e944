package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.common.util.EList;

/**
 * The root artifact: where the projects go, the organisation and base package they are named after.
 */
public interface PluginExtension extends Artifact {
    String getBaseLocation();
    void setBaseLocation(String newBaseLocation);
    String getOrganizationName();
    void setOrganizationName(String newOrganizationName);
    /**
     * Unsettable: isSetOrganizationName tells a name never given from one explicitly set, even
     * when the value is the same.
     */
    void unsetOrganizationName();
    boolean isSetOrganizationName();
    String getBasePackageName();
    void setBasePackageName(String newBasePackageName);
    String getRootTemplatePath();
    void setRootTemplatePath(String newRootTemplatePath);
    String getProductName();
    void setProductName(String newProductName);
    EList getReleaseUnits();
}
