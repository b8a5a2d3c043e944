/*
 * Creates or reuses an Eclipse workspace project for an artifact. The name comes from a supplier
 * at run time. A missing project is created at the artifact's output location, then the project is
 * opened and each listed nature it lacks is added. Progress is two units on the caller's monitor.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.function.Supplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.pde.internal.core.util.CoreUtility;

/**
 * Creates and opens an artifact's project (at the artifact's output location); an existing one is
 * reused and gets the natures it lacks.
 */
class ProjectCreation extends Operation {
    private final Artifact artifact;
    private final Supplier<String> projectName;
    private final String[] natures;

    ProjectCreation(Artifact artifact, Supplier<String> projectName, String[] natures) {
        this.artifact = artifact;
        this.projectName = projectName;
        this.natures = natures;
        // Two units: one goes to the sub-monitor while the project is created, one is reported
        // after the natures are set.
        tasknumber = 2;
    }

    @Override
    protected void doExecute(OperationContext context, IProgressMonitor progressMonitor)
            throws OperationException {
        // The supplier is read at execution, not at construction, and read again for the log, the
        // error and the task name.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.get());
        try {
            if (!project.exists()) {
                // Only a missing project is created; an existing one keeps its location and
                // contents.
                CoreUtility.createProject(project,
                        new Path(ArtifactUtils.getOutputLocation(artifact).toString()),
                        new SubProgressMonitor(progressMonitor, 1));
            }
            // Opened in both cases, because checking and adding natures need an open project.
            project.open(progressMonitor);
            for (String nature : natures) {
                if (!project.hasNature(nature)) {
                    // A nature already present is skipped.
                    CoreUtility.addNatureToProject(project, nature, null);
                }
            }
            EDKFrameworkPlugin.getDefault().getLogger()
                    .info("created project " + projectName.get());
            progressMonitor.worked(1);
        } catch (CoreException e) {
            // A CoreException from creating, opening or adding a nature stops the operation,
            // wrapped with the project name.
            throw new OperationException("Error during create project " + projectName.get(), e);
        }
    }

    @Override
    protected String getTaskName() {
        return "creating project " + projectName.get();
    }
}
