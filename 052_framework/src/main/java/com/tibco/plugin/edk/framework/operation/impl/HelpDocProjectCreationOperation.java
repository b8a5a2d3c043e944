/*
 * Ensures that a workspace project named by a plugin's id exists and is open. A missing project is
 * created with PDE's CoreUtility at the plugin's output location; an existing one is only opened.
 * Eclipse CoreExceptions are rethrown as OperationException carrying the id.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.model.framework.Plugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.pde.internal.core.util.CoreUtility;

public class HelpDocProjectCreationOperation extends Operation {
    private final Plugin plugin;

    public HelpDocProjectCreationOperation(Plugin helpdoc) {
        this.plugin = helpdoc;
        // Two units: one for creating the project and one for opening it.
        tasknumber = 2;
    }

    @Override
    protected void doExecute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
        // This only resolves a handle; nothing is created until the exists check below.
        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(plugin.getId());
        try {

            EDKFrameworkPlugin.getDefault().getLogger()
                    .info("Begin create Help Doc plugin");

            if (!project.exists()) {
                String temp = ArtifactUtils.getOutputLocation(plugin).toString();
                // Places the project at the artifact's output location rather than the workspace's
                // default folder.
                CoreUtility.createProject(project, new Path(temp),
                        new SubProgressMonitor(progressMonitor, 1));

            }
            EDKFrameworkPlugin.getDefault().getLogger()
                    .info("create help doc project successfully");

            // Runs in both cases; opening a project that is already open changes nothing.
            project.open(progressMonitor);
            progressMonitor.worked(1);
        } catch (CoreException e) {
            throw new OperationException("Error during create project "
                    + plugin.getId(), e);
        }
    }

    @Override
    protected String getTaskName() {
        return "creating help doc plugin";
    }

}
