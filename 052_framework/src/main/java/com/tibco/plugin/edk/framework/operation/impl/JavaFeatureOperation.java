package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.impl.FeatureImpl;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.pde.internal.core.util.CoreUtility;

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
        addSubOperation(new ProjectCreation());
        super.constructSubOperations();
    }

    private String getProjectName() {
        return ((Feature) artifact).getId();
    }

    /**
     * Creates and opens the project; an existing one is reused and gets the natures it lacks.
     */
    private class ProjectCreation extends Operation {
        ProjectCreation() {
            tasknumber = 2;
        }

        @Override
        protected void doExecute(OperationContext context, IProgressMonitor progressMonitor)
                throws OperationException {
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
            try {
                if (!project.exists()) {
                    CoreUtility.createProject(project,
                            new Path(ArtifactUtils.getOutputLocation(artifact).toString()),
                            new SubProgressMonitor(progressMonitor, 1));
                }
                project.open(progressMonitor);
                for (String nature : NATURES) {
                    if (!project.hasNature(nature)) {
                        CoreUtility.addNatureToProject(project, nature, null);
                    }
                }
                EDKFrameworkPlugin.getDefault().getLogger()
                        .info("created project " + getProjectName());
                progressMonitor.worked(1);
            } catch (CoreException e) {
                throw new OperationException("Error during create project " + getProjectName(), e);
            }
        }

        @Override
        protected String getTaskName() {
            return "creating project " + getProjectName();
        }
    }

    public static class Factory extends AbstractArtifactOperationFactory {
        public static JavaFeatureOperation.Factory Instance = new JavaFeatureOperation.Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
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
            return (artifact instanceof Feature);
        }
    }
}
