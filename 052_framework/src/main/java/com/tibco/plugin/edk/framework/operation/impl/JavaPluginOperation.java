/*
 * Creates a Java plug-in artifact's workspace project, using the plugin id as its name and the
 * Java and plug-in natures, then runs the base class's sub-operations for it. The nested Factory
 * builds this operation only for Plugin artifacts and names PluginImpl as the class it supports.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.impl.PluginImpl;

/**
 * A Java plug-in artifact: its workspace project (at the artifact's output location, with the
 * Java plug-in natures) is made first, then its templates are generated into it.
 */
public class JavaPluginOperation extends ArtifactOperation {
    /**
     * Both natures are given, so the project is treated as a Java project and as a plug-in
     * project.
     */
    private static final String[] NATURES = { "org.eclipse.jdt.core.javanature", "org.eclipse.pde.PluginNature" };

    public JavaPluginOperation(Plugin artifact) {
        super(artifact);
    }

    @Override
    protected void constructSubOperations() {
        // Project creation comes before super.constructSubOperations so the later sub-operations
        // write into a project that exists.
        addSubOperation(new ProjectCreation(artifact, this::getProjectName, NATURES));
        super.constructSubOperations();
    }

    private String getProjectName() {
        // The project name is the plugin id, read lazily through the method reference when
        // ProjectCreation needs it.
        return ((Plugin) artifact).getId();
    }

    public static class Factory extends AbstractArtifactOperationFactory {
        /**
         * One shared, reassignable instance of the factory; it holds no state of its own.
         */
        public static JavaPluginOperation.Factory Instance = new JavaPluginOperation.Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
            // Returns null for any non-Plugin artifact; callers must handle that case.
            if (artifact instanceof Plugin) {
                return new JavaPluginOperation((Plugin) artifact);
            } else
                return null;
        }

        @Override
        protected String getSupportedArtifactClassName() {
            return PluginImpl.class.getName();
        }

        @Override
        protected boolean isInstance(Artifact artifact) {
            // Matches the test in createArtifactOperation, keeping the two methods consistent.
            return (artifact instanceof Plugin);
        }
    }
}
