/*
 * Copies one non-template file from a template directory to its output place, byte for byte. For
 * Plugin artifacts the target is a file inside the workspace project named by the plugin id,
 * written through the Eclipse resource API. For other artifacts the target is a path under the
 * artifact's output location, written with java.io. Either way the parent folder is made first
 * through DirectoryCreationOperation, and any failure is rethrown as an OperationException naming
 * the template URL.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.utils.ArtifactUtils;
import com.tibco.plugin.edk.framework.utils.GenerationUtils;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class FileCopyOperation extends Operation {
    private final Artifact artifact;

    private final IFileProxy templateFileProxy;

    public FileCopyOperation(Artifact artifact, IFileProxy templateFileProxy) {
        this.templateFileProxy = templateFileProxy;
        this.artifact = artifact;
        // Two units: one for ensuring the parent folder and one for writing the file.
        tasknumber = 2;
    }

    @Override
    protected void doExecute(OperationContext context,
            IProgressMonitor progressMonitor) throws OperationException {
    	progressMonitor = GenerationUtils
                .createProgressMonitorIfNull(progressMonitor);
        progressMonitor.beginTask(getTaskName(), tasknumber);
        try{
	        // Plugin artifacts live in workspace projects, and writing through IFile keeps the
	        // workspace's view of the file current; every other artifact bypasses the workspace.
	        if (artifact instanceof Plugin) {
	            copyToPluginProject(progressMonitor);
	        } else
	            copyToFileSystem(progressMonitor);
        }catch(Exception e){
        	throw new OperationException("Error during copy file "
                    + templateFileProxy.getURL().toString(), e);
        }finally{
        	progressMonitor.done();
        }
    }

    private void copyToPluginProject(IProgressMonitor progressMonitor)
            throws Exception {
        String relativeLoc = GenerationUtils.template2OutputPath(artifact,
                templateFileProxy.getURL(), false);
        String pluginId = ((Plugin) artifact).getId();
        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(pluginId);
        // Example: project demo.plugin with relative location src/demo/A.java gives
        // /demo.plugin/src/demo/A.java, whose parent /demo.plugin/src/demo is ensured below.
        IPath parentFolder = project.getFullPath().append(relativeLoc)
                .removeLastSegments(1);
        // ensure parent container exists
        DirectoryCreationOperation.findOrCreateContainer(parentFolder,
                new SubProgressMonitor(progressMonitor, 1));
        EDKFrameworkPlugin.getDefault().getLogger()
                .info("ensure parent container " + parentFolder.toString() + " exist ");

        EDKFrameworkPlugin.getDefault().getLogger().info("begain copy file ");
        IFile targetFile = project.getFile(relativeLoc);

        InputStream in = templateFileProxy.getContent();

        // A new file is created; an existing one has its contents replaced, with force set and
        // local history kept.
        if (!targetFile.exists())
            targetFile.create(in, true, new SubProgressMonitor(
                    progressMonitor, 1));
        else
            targetFile.setContents(in, true, true, new SubProgressMonitor(
                    progressMonitor, 1));

        // Close the streams
        in.close();
        EDKFrameworkPlugin.getDefault().getLogger()
                .info("copy file to " + targetFile.toString() + " successfully");

    }

    /**
     * Here the write is reported with worked(1), because copyFile takes no monitor.
     */
    private void copyToFileSystem(IProgressMonitor progressMonitor)
            throws Exception {
        EDKFrameworkPlugin.getDefault().getLogger().info("begain copy file ");
        String relativeLoc = GenerationUtils.template2OutputPath(artifact,
                templateFileProxy.getURL(), false);

        IPath artifactOutput = ArtifactUtils
                .getOutputLocation(artifact);

        // Example: an output location of /work/out plus lib/a.jar gives /work/out/lib/a.jar, whose
        // parent /work/out/lib is created first.
        IPath targetPath = artifactOutput.append(relativeLoc);

        // ensure parent container exists
        DirectoryCreationOperation.findOrCreateContainer(targetPath
                .removeLastSegments(1).toString(), new SubProgressMonitor(
                progressMonitor, 1));
        EDKFrameworkPlugin.getDefault().getLogger()
                .info("ensure parent container " + targetPath.removeLastSegments(1).toString() + " exist ");

        File tfile = targetPath.toFile();
        // Copy the file
        copyFile(tfile);
        progressMonitor.worked(1);

        EDKFrameworkPlugin.getDefault().getLogger()
                .info("copy file to " + tfile.toString() + " successfully");

    }

    /**
     * Creates the target when it is absent; a FileOutputStream opened on an existing file
     * truncates it, so old content is fully overwritten.
     */
    private void copyFile(File dst) throws Exception {
        InputStream in = templateFileProxy.getContent();
        // Open the output file
        if (!dst.exists()) {
            boolean status = dst.createNewFile();
            if (!status)
                throw new EDKException("fail to create file" + dst.getPath());
        }
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // Copies in 1 KB chunks until read reports no more bytes.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

        // Close the streams
        in.close();
        out.close();
    }

    @Override
    protected String getTaskName() {
        return "coping file " + templateFileProxy.getAbsolutePath();
    }

}
