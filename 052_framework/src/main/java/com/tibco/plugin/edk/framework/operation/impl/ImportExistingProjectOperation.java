/*
 * Brings a project into the workspace under a given id, from a folder that may lie outside the
 * workspace. An accessible project is left alone and an existing closed one is opened. A missing
 * one is created with its location set to the folder and then opened. Eclipse CoreExceptions are
 * logged rather than thrown, so this step does not stop the surrounding run.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;

import java.io.File;
import java.net.URI;

import org.eclipse.core.internal.resources.ProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class ImportExistingProjectOperation extends Operation {

    private final String projectID;

    private final String location;

    public ImportExistingProjectOperation(String projectID, String location) {
        this.projectID = projectID;
        this.location = location;
        // Two units: one for creating the project and one for opening it; the open-only path
        // reports one unit.
        tasknumber = 2;
    }

    @Override
    protected void doExecute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
        progressMonitor = GenerationUtils
                .createProgressMonitorIfNull(progressMonitor);
        progressMonitor.beginTask(getTaskName(), tasknumber);
        try {
            IProject project = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(projectID);
            // isAccessible means the project exists and is open, so only the other cases need
            // work.
            if (!project.isAccessible()) {
                // project not accessible could be either created but not
                // accessible, or just not created.
                if (project.exists() && !project.isOpen()) {
                    // project already exist and just need to open
                    try {
                        project.open(new SubProgressMonitor(progressMonitor, 1));
                    } catch (CoreException e) {
                        EDKFrameworkPlugin
                                .getDefault()
                                .getLogger()
                                .error("Could not open project " + projectID, e);
                    }

                } else {
                    // project is not in the workspace, the location should be a
                    // external location.
                    IProjectDescription description = new ProjectDescription();
                    // Example: a location of /work/proj becomes a file URI such as
                    // file:/work/proj.
                    URI uri = new File(location).toURI();
                    description.setLocationURI(uri);
                    description.setName(projectID);

                    try {
                        project
                                .create(description, new SubProgressMonitor(
                                        progressMonitor, 1));
                        // A newly created project starts closed, so it is opened straight after
                        // creation.
                        project.open(new SubProgressMonitor(progressMonitor, 1));
                    } catch (CoreException e) {
                        EDKFrameworkPlugin
                                .getDefault()
                                .getLogger()
                                .error("Could not open project from " + location,
                                        e);
                    }
                }
            }
        } finally {
            // Closes the monitor even if the lookup throws.
            progressMonitor.done();
        }
    }

    @Override
    protected String getTaskName() {
        return "importing project:" + projectID + " from " + location;
    }

}
