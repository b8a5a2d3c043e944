/*
 * Wraps the root artifact of the generation tree in an operation; all generation behaviour comes
 * from ArtifactOperation, and the nested Factory builds one only when given a PluginExtension.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.PluginExtension;
import com.tibco.plugin.edk.model.framework.impl.PluginExtensionImpl;

/**
 * The root artifact: generates its templates onto the file system under its output location.
 */
public class PluginExtensionOperation extends ArtifactOperation {
    public PluginExtensionOperation(PluginExtension artifact) {
        super(artifact);
    }

    public static class Factory extends AbstractArtifactOperationFactory {
        public static PluginExtensionOperation.Factory Instance = new PluginExtensionOperation.Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
            // Any other artifact type gives null rather than an exception.
            if (artifact instanceof PluginExtension) {
                return new PluginExtensionOperation((PluginExtension) artifact);
            } else
                return null;
        }

        @Override
        protected String getSupportedArtifactClassName() {
            // Names the implementation class PluginExtensionImpl, not the PluginExtension
            // interface that isInstance tests.
            return PluginExtensionImpl.class.getName();
        }

        @Override
        protected boolean isInstance(Artifact artifact) {
            return (artifact instanceof PluginExtension);
        }
    }
}
