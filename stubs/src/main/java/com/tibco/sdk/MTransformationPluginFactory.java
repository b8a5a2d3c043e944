// Stand-in for the host adapter SDK: makes a user's transformation plug-in for an application.
package com.tibco.sdk;

public interface MTransformationPluginFactory {
    MTransformationPlugin createTransformationPlugin(MApp app, String name) throws MException;
}
