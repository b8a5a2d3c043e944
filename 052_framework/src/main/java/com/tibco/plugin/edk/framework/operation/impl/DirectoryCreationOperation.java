/*
 * Makes sure the output directory for one template directory exists. The path comes from mapping
 * the template URL to an output path. With a project supplied, the path is created as a workspace
 * container; otherwise it is appended to the artifact's output location and created on the file
 * system. FileCopyOperation also calls the two static findOrCreateContainer overloads to prepare a
 * file's parent folder before writing.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.codegen.util.CodeGenUtil;

public class DirectoryCreationOperation extends Operation {
    /**
     * When set, doExecute takes the workspace branch; the two-argument constructor leaves it null,
     * which is how ArtifactOperation builds this operation.
     */
    private IProject project = null;

    private IFileProxy templateFileProxy = null;

    private Artifact artifact = null;

    public DirectoryCreationOperation(Artifact artifact,
            IFileProxy templateFileProxy) {
        this(artifact, templateFileProxy, null);
    }

    public DirectoryCreationOperation(Artifact artifact,
            IFileProxy templateFileProxy, IProject project) {
        this.artifact = artifact;
        this.project = project;
        this.templateFileProxy = templateFileProxy;
    }

    /**
     * Workspace variant: creates any missing folders along the path. It fails with an
     * OperationException if Eclipse reports a CoreException or if the container still does not
     * exist afterwards.
     */
    public static void findOrCreateContainer(IPath targetPath,
            IProgressMonitor progressMonitor) throws OperationException {
        progressMonitor = GenerationUtils
                .createProgressMonitorIfNull(progressMonitor);
        progressMonitor.beginTask(
                "findind or creating container for " + targetPath.toString(), 1);
        try {
            // if this just the workspace root, just skip this
            if (targetPath.isEmpty())
                return;

            String temp = targetPath.toString();
            // Rebuilds the path as a plain Path from its string form before handing it to EMF.
            targetPath = new Path(temp);

            // always get the workspace level container.
            IPath outputPath = targetPath;
            IPath localLocation = null;

            IContainer container = CodeGenUtil.EclipseUtil.findOrCreateContainer(
                    outputPath, true, localLocation, new SubProgressMonitor(
                            progressMonitor, 1));
            if (!container.exists()) {
                throw new OperationException("Could not find container "
                        + targetPath.toString());
            }
        } catch (CoreException e) {
            throw new OperationException("Could not find or create container "
                    + targetPath.toString(), e);
        } finally {
            progressMonitor.done();
        }
    }
    
    /**
     * File-system variant: only absolute paths are accepted, and an existing path is left as it
     * is, whether it is a directory or a file. Unlike the IPath overload it does not replace a
     * null monitor, so callers pass one.
     */
    public static void findOrCreateContainer(String targetPath,
            IProgressMonitor progressMonitor) throws OperationException {

        progressMonitor.beginTask(
                "findind or creating container for " + targetPath, 1);
        try {
            File file = new File(targetPath);
            if(!file.isAbsolute()){
                throw new OperationException("Should not create a relative path out the workspace " + targetPath);
            }
            if(!file.exists()){
                // mkdirs creates every missing parent; false means at least one of them could not
                // be made.
                boolean status = file.mkdirs();
                if(!status){
                throw new OperationException("directory is not created properly " + targetPath);
                }
            }

        } finally {
            progressMonitor.done();
        }
    }

    @Override
    protected void doExecute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
        progressMonitor = GenerationUtils
                .createProgressMonitorIfNull(progressMonitor);
        progressMonitor.beginTask(getTaskName(), tasknumber);

        try {
            // A skipped artifact creates nothing here; the monitor is still begun and closed.
            if(!artifact.isSkipped()){
            String pathToArtifact = GenerationUtils.template2OutputPath(
                    artifact, templateFileProxy.getURL(), true);

            if (project != null) {
                // in this case, the project is pointed to a PDE plugin project.
                
                findOrCreateContainer(new Path(pathToArtifact),
                        new SubProgressMonitor(progressMonitor, tasknumber));
            } else {
                String artifactOutputPath = ArtifactUtils.getOutputLocation(artifact).toString();
                // Example: an output location of /work/out and a mapped path of src/gen give
                // /work/out/src/gen.
                String targetPath = new Path(artifactOutputPath).append(pathToArtifact)
                        .toString();
                findOrCreateContainer(targetPath, new SubProgressMonitor(
                        progressMonitor, tasknumber));
            }
            }
        } finally {
            progressMonitor.done();
        }
    }

    @Override
    protected String getTaskName() {
        return "Finding or creating directory "
                + GenerationUtils.template2OutputPath(artifact,
                        templateFileProxy.getURL(), true);
    }

}
