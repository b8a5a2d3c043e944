/*
 * Maps a path under a workspace root location to a workspace resource proxy. An accessible folder
 * is preferred; otherwise the path is treated as a file. Handles are made even when nothing exists
 * there, so callers should check exists on the result.
 */
package com.tibco.plugin.edk.framework.internal.file;

import com.tibco.plugin.edk.framework.file.IFileLocator;
import com.tibco.plugin.edk.framework.file.IFileProxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class EclipseResourceFileLocator implements IFileLocator {

	private String rootLocation = null;

	public EclipseResourceFileLocator(String rootLocation) {
		this.rootLocation = rootLocation;
	}

	@Override
	public IFileProxy getFileProxy(String relativeLocation) {
		// E.g. root "/proj" and "model/a.xml" give the workspace path "/proj/model/a.xml".
		String aPath = rootLocation + "/" + relativeLocation;
		IPath path = new Path(aPath);
		IFolder resource = ResourcesPlugin.getWorkspace().getRoot()
				.getFolder(path);
		// isAccessible is false for a folder that does not exist, so such paths fall through to a
		// file handle.
		if (resource.isAccessible()) {
			return new EclipseResourceFileProxy(resource);
		} else {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			return new EclipseResourceFileProxy(file);
		}
	}

}
