/*
 * Model element for a plug-in listed in a feature: its id and version, whether it is unpacked, and
 * its download and install sizes as ints.
 */
package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EObject;

/**
 * A plug-in entry of a feature.
 */
public interface FeatureMember extends EObject {
    int getDownloadSize();
    void setDownloadSize(int value);
    String getId();
    void setId(String value);
    int getInstallSize();
    void setInstallSize(int value);
    boolean isUnpack();
    void setUnpack(boolean value);
    String getVersion();
    void setVersion(String value);
}
