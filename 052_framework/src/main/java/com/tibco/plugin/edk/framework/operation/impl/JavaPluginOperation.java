package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.operation.AbstractArtifactOperationFactory;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.impl.PluginImpl;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.pde.internal.core.util.CoreUtility;

/**
 * A Java plug-in artifact: its workspace project (at the artifact's output location, with the
 * Java plug-in natures) is made first, then its templates are generated into it.
 */
public class JavaPluginOperation extends ArtifactOperation {
    private static final String[] NATURES = { "org.eclipse.jdt.core.javanature", "org.eclipse.pde.PluginNature" };

    public JavaPluginOperation(Plugin artifact) {
        super(artifact);
    }

    @Override
    protected void constructSubOperations() {
        addSubOperation(new ProjectCreation());
        super.constructSubOperations();
    }

    private String getProjectName() {
        return ((Plugin) artifact).getId();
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
        public static JavaPluginOperation.Factory Instance = new JavaPluginOperation.Factory();

        @Override
        public ArtifactOperation createArtifactOperation(Artifact artifact) {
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
            return (artifact instanceof Plugin);
        }
    }
}
