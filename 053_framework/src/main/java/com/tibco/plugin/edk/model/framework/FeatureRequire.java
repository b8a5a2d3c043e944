package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EObject;

/**
 * An import entry of a feature: a feature it requires.
 */
public interface FeatureRequire extends EObject {
    String getFeature();
    void setFeature(String value);
    /**
     * The match rule is a free string and is not validated by this interface.
     */
    String getMatch();
    void setMatch(String value);
    String getVersion();
    void setVersion(String value);
}
