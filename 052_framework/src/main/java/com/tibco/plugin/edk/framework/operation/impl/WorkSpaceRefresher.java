/*
 * Refreshes every resource of the workspace from the file system, to infinite depth, reporting
 * through the given monitor, so that files written to disk become visible to Eclipse; a
 * CoreException from the refresh becomes an OperationException.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Refreshes the whole workspace from the file system, so files generated outside it are seen.
 */
public class WorkSpaceRefresher extends Operation {
    @Override
    protected void doExecute(OperationContext context, IProgressMonitor progressMonitor)
            throws OperationException {
        try {
            // The root is refreshed, not one project, so generated files in any project are picked
            // up.
            ResourcesPlugin.getWorkspace().getRoot()
                    .refreshLocal(IResource.DEPTH_INFINITE, progressMonitor);
        } catch (CoreException e) {
            throw new OperationException("Error during refresh workspace", e);
        }
    }

    @Override
    protected String getTaskName() {
        return "refreshing workspace";
    }
}
