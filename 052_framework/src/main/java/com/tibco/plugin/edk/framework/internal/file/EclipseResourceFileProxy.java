/*
 * Wraps an Eclipse workspace resource, a file or a folder, as a file proxy. The type of the
 * wrapped resource decides behaviour. Reads and writes act only on files, while children and
 * directory status come only from folders. Core exceptions become EDKException when reading and
 * IllegalStateException when writing, and are printed and ignored when listing children.
 */
package com.tibco.plugin.edk.framework.internal.file;

import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.AbstractFileProxy;
import com.tibco.plugin.edk.framework.file.IFileProxy;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class EclipseResourceFileProxy extends AbstractFileProxy {

	private final IResource resource;
	/**
	 * The same object as resource cast to IFile, set only when the resource is a file; otherwise
	 * null, which is why file-only methods test the resource type first.
	 */
	private IFile file;

	public EclipseResourceFileProxy(IResource r) {
		resource = r;
		if (resource instanceof IFile)
			file = (IFile) resource;
	}

	@Override
	public InputStream getContent() throws EDKException {
		if (resource instanceof IFile) {
			try {
				// A handle to a missing file yields null rather than an exception.
				if (!exists())
					return null;
				return file.getContents();
			} catch (CoreException e) {
				throw new EDKException(e);
			}
		} else {
			throw new UnsupportedOperationException("It is not a file.");
		}
	}

	@Override
	public URL getURL() {
		try {
			return getURI().toURL();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private URI getURI() {
		// For folders, the raw location path is resolved with a trailing slash so the URL names a
		// directory, e.g. raw path "/ws/p/f" resolves to "/ws/p/f/".
		if (this.resource instanceof IFolder) {
			URI uri = this.resource.getLocationURI();
			URI rawUri = this.resource.getRawLocationURI();
			String rawPath = rawUri.getRawPath();
			URI targetUri = uri.resolve(rawPath + "/");
			return targetUri;
		} else {
			return this.resource.getLocationURI();
		}
	}

	@Override
	public boolean isDirectory() {
		return this.resource instanceof IFolder;
	}

	@Override
	public void setContent(InputStream inputStream) {
		if (this.resource instanceof IFile) {
			try {
				// An existing file is overwritten, with force and keep-history both false; a
				// missing one is created from the stream.
				if (this.exists()) {
					file.setContents(inputStream, false, false,
							new NullProgressMonitor());
				} else {
					file.create(inputStream, false, new NullProgressMonitor());
				}
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public List<IFileProxy> getChildren() {
		List<IFileProxy> fileProxies = new ArrayList<IFileProxy>();
		// A file yields an empty list, unlike the bundle and file-system proxies, which return
		// null.
		if (this.resource instanceof IFolder) {
			try {
				IResource[] members = ((IFolder) this.resource).members();
				for (IResource aResource : members) {
					// NEVER return SVN folder.
					if (aResource.getName().startsWith(".svn")) {
						continue;
					}
					EclipseResourceFileProxy eclipseFileProxy = new EclipseResourceFileProxy(
							aResource);
					fileProxies.add(eclipseFileProxy);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return fileProxies;
	}

	@Override
	public String getName() {
		if (isDirectory()) {
			return null;
		}
		return file.getName();
	}

	@Override
	public String getExtension() {
		// Eclipse returns null when the name has no extension; folders are not excluded here.
		return resource.getFileExtension();
	}

	@Override
	public boolean exists() {
		return resource.exists();
	}
}
