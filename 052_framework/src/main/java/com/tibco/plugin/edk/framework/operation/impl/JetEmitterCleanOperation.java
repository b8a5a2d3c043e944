package com.tibco.plugin.edk.framework.operation.impl;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Empties the workspace project in which JET compiles its templates, so templates of a new
 * version are compiled again.
 */
public class JetEmitterCleanOperation {
    /**
     * Deletes the JET emitters project and its content.
     *
     * @return null when done (or nothing to delete), else the error's message
     */
    public static String cleanJetEmitters(IProgressMonitor monitor) {
        // The project's name matches the ".JETEmitters" project in which the JET compiler keeps
        // its templates.
        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(".JETEmitters");
        // A workspace without the project has nothing to clean, and that counts as success, the
        // same as a finished delete.
        if (!project.exists()) {
            return null;
        }
        try {
            // Both flags are true: the content on disk is removed too, and resources that are out
            // of sync with the file system are deleted anyway.
            project.delete(true, true, monitor);
            return null;
        } catch (CoreException e) {
            return e.getMessage();
        }
    }

    private JetEmitterCleanOperation() {
    }
}
