/*
 * Resolves a relative path against a fixed root directory on the local file system and wraps the
 * result in a plain file proxy, whether or not it exists.
 */
package com.tibco.plugin.edk.framework.internal.file;

import com.tibco.plugin.edk.framework.file.IFileLocator;
import com.tibco.plugin.edk.framework.file.IFileProxy;

import java.io.File;

public class FileSystemFileLocator implements IFileLocator {

	private String rootLocation = null;

	public FileSystemFileLocator(String rootLocation) {
		this.rootLocation = rootLocation;
	}

	@Override
	public IFileProxy getFileProxy(String relativeFileLocation) {
		// Joined with a slash, e.g. root "/opt/data" and "x/y.txt" give "/opt/data/x/y.txt".
		String absoluteFileLocation = this.rootLocation + "/"
				+ relativeFileLocation;
		File file = new File(absoluteFileLocation);
		FileSystemFileProxy fileSystemFileProxy = new FileSystemFileProxy(file);
		return fileSystemFileProxy;
	}

}
