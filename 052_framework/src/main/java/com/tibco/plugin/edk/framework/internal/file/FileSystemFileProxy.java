/*
 * Wraps a java.io.File as a read-write file proxy. Directory status is read from the file system
 * on each call. getChildren, getName and getExtension return null for directories. Writing copies
 * the given stream into the file, replacing any earlier content.
 */
package com.tibco.plugin.edk.framework.internal.file;

import com.tibco.plugin.edk.framework.file.AbstractFileProxy;
import com.tibco.plugin.edk.framework.file.IFileProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileSystemFileProxy extends AbstractFileProxy {

	private final File file;

	public FileSystemFileProxy(File file) {
		this.file = file;
	}

	@Override
	public InputStream getContent() throws FileNotFoundException {
		// Fails with FileNotFoundException for a missing file or a directory; the caller owns the
		// returned stream and must close it.
		return new FileInputStream(this.file);
	}

	@Override
	public URL getURL() {
		try {
			return this.file.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return null;
	}

	private URI getURI() {
		return this.file.toURI();
	}

	@Override
	public boolean isDirectory() {
		URI uri = this.getURI();
		if (uri.isAbsolute()) {
			return this.file.isDirectory();
		}
		return this.file.isDirectory();
	}

	@Override
	public void setContent(InputStream inputStream) {
		FileOutputStream fos = null;
		try {
			// Opening truncates an existing file or creates a missing one; parent directories are
			// not created.
			fos = new FileOutputStream(this.file);
			// Copies in 1 KB chunks until read returns -1; the input stream is left open for the
			// caller.
			byte[] bytes = new byte[1024];

			int read = inputStream.read(bytes);
			while (read != -1) {
				fos.write(bytes, 0, read);
				read = inputStream.read(bytes);
			}

		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// Write errors are passed on to the caller; the file may be left partly written.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public List<IFileProxy> getChildren() {
		// Non-directories give null rather than an empty list.
		if (this.isDirectory() == false) {
			return null;
		}
		List<IFileProxy> fileProxies = new ArrayList<IFileProxy>();
		File[] files = this.file.listFiles();
		for (File aFile : files) {
			// NEVER return SVN folder.
			if (aFile.getName().startsWith(".svn")) {
				continue;
			}
			FileSystemFileProxy aProxy = new FileSystemFileProxy(aFile);
			fileProxies.add(aProxy);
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
		if (isDirectory()) {
			return null;
		} else {
			// Only the file's own name is searched, e.g. "a.tar.gz" gives "gz" and "Makefile"
			// gives "".
			int index = file.getName().lastIndexOf(".");
			if (index != -1) {
				return file.getName().substring(index + 1);
			} else {
				return "";
			}
		}
	}

	@Override
	public boolean exists() {
		return file.exists();
	}
}
