package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.common.util.EList;

/**
 * A feature project: the plug-ins it holds and the features it requires.
 */
public interface Feature extends Artifact {
    String getId();
    void setId(String value);
    String getFeatureName();
    void setFeatureName(String value);
    String getProvider();
    void setProvider(String value);
    String getDescription();
    void setDescription(String value);
    /**
     * All three lists are raw, so the element types are not checked when compiling.
     */
    EList getRequires();
    EList getPlugin();
    EList getCrossDependencies();
}
