/*
 * Removes a workspace project named by an id, optionally together with its contents on disk, and
 * reports one unit of progress. A missing project is a no-op. A failed deletion is logged rather
 * than thrown, so a sequence running this step carries on.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class DeleteProjectOperation extends Operation {

    private final String projectId;
    /**
     * Passed as the first argument of IProject.delete: true also removes the files in the
     * project's location, false only drops the project from the workspace.
     */
    private final boolean isDeleteContent;

    public DeleteProjectOperation(String projectId, boolean deleteContent) {
        this.projectId = projectId;
        this.isDeleteContent = deleteContent;

    }

    @Override
    protected void doExecute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
        progressMonitor = GenerationUtils
                .createProgressMonitorIfNull(progressMonitor);
        progressMonitor.beginTask(getTaskName(), 1);
        try {
            // getProject returns a handle whether or not the project exists, hence the exists
            // check below.
            IProject project = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(projectId);
            if (project != null && project.exists())
                try {
                    // The second argument false means deletion is not forced, so resources out of
                    // sync with the file system can make it fail with a CoreException.
                    project.delete(isDeleteContent, false,
                            new SubProgressMonitor(progressMonitor, 1));
                } catch (CoreException e) {
                    EDKFrameworkPlugin
                            .getDefault()
                            .getLogger()
                            .error("fail to delete " + projectId,
                                    e);
                }
        } finally {
            // Runs even if the lookup throws, so the monitor is always closed.
            progressMonitor.done();
        }

    }

    @Override
    protected String getTaskName() {
        return "delete project " + projectId + "from workspace";
    }

}
