/*
 * Specialises the artifact operation for help documentation plugins. Before the usual template
 * sub-operations it queues a step that creates and opens the plugin's workspace project, so the
 * generated files have a project to go into. Its Factory claims only HelpDocPlugin artifacts.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.HelpDocPlugin;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.impl.HelpDocPluginImpl;

public class HelpDocPluginOperation extends ArtifactOperation {
    public HelpDocPluginOperation(Plugin artifact) {
        super(artifact);
    }

    @Override
    protected void constructSubOperations() {
        // Added first because sub-operations run in list order and the later copies write into
        // this project.
        addSubOperation(new HelpDocProjectCreationOperation((Plugin) artifact));
        super.constructSubOperations();
    }

    public static class Factory extends AbstractArtifactOperationFactory {
        public static HelpDocPluginOperation.Factory Instance = new HelpDocPluginOperation.Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
            // Returns null for any other artifact, in line with isInstance below.
            if (artifact instanceof HelpDocPlugin) {
                return new HelpDocPluginOperation((HelpDocPlugin) artifact);
            } else
                return null;

        }

        @Override
        protected String getSupportedArtifactClassName() {
            return HelpDocPluginImpl.class.getName();
        }

        @Override
        protected boolean isInstance(Artifact artifact) {
            return (artifact instanceof HelpDocPlugin);
        }

    }

}
