/*
 * Creates a feature artifact's workspace project, using the feature id as its name and the feature
 * nature, then runs the base class's sub-operations for that artifact. The nested Factory builds
 * this operation only for Feature artifacts and names FeatureImpl as the class it supports.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.impl.FeatureImpl;

/**
 * A feature artifact: its workspace project (at the artifact's output location, with the
 * feature natures) is made first, then its templates are generated into it.
 */
public class JavaFeatureOperation extends ArtifactOperation {
    private static final String[] NATURES = { "org.eclipse.pde.FeatureNature" };

    public JavaFeatureOperation(Feature artifact) {
        super(artifact);
    }

    @Override
    protected void constructSubOperations() {
        // Added before super.constructSubOperations, so the project exists before the later
        // sub-operations run against it.
        addSubOperation(new ProjectCreation(artifact, this::getProjectName, NATURES));
        super.constructSubOperations();
    }

    private String getProjectName() {
        // The name is supplied as a method reference, so the id is read when ProjectCreation asks
        // for it rather than when this line runs.
        return ((Feature) artifact).getId();
    }

    public static class Factory extends AbstractArtifactOperationFactory {
        /**
         * A public, non-final static field: it is shared by every caller and can be reassigned.
         */
        public static JavaFeatureOperation.Factory Instance = new JavaFeatureOperation.Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
            // Any artifact that is not a Feature yields null, so callers must check the result.
            if (artifact instanceof Feature) {
                return new JavaFeatureOperation((Feature) artifact);
            } else
                return null;
        }

        @Override
        protected String getSupportedArtifactClassName() {
            return FeatureImpl.class.getName();
        }

        @Override
        protected boolean isInstance(Artifact artifact) {
            // Same test as createArtifactOperation, so the two methods always agree on which
            // artifacts are handled.
            return (artifact instanceof Feature);
        }
    }
}
