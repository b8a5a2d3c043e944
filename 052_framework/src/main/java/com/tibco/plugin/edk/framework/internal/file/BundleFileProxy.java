/*
 * Presents one entry inside an OSGi bundle as a read-only file proxy. The constructor adjusts the
 * path and records once whether the entry exists. isDirectory relies on that flag, and
 * getChildren, getContent, getExtension and getName all branch on isDirectory. Children are new
 * proxies built from the bundle's entry paths, so a tree is walked one level per call.
 */
package com.tibco.plugin.edk.framework.internal.file;

import com.tibco.plugin.edk.framework.file.AbstractFileProxy;
import com.tibco.plugin.edk.framework.file.IFileProxy;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

public class BundleFileProxy extends AbstractFileProxy {

	private final Bundle bundle;

	private String relativeLocation;

	/**
	 * Snapshot taken in the constructor after the path is adjusted; isDirectory reads it and never
	 * calls exists again.
	 */
	private final boolean available;

	public BundleFileProxy(Bundle bundle, String relativeLocation) {
		this.bundle = bundle;
		this.relativeLocation = relativeLocation;
		// If the path as given has no entry and lacks a trailing slash, it is retried as a folder
		// path, e.g. "schemas" becomes "schemas/". This must run before available is set so the
		// flag reflects the adjusted path.
		URL entryURL = this.bundle.getEntry(this.relativeLocation);
		if ((entryURL == null) && (relativeLocation.endsWith("/") == false)) {
			this.relativeLocation = this.relativeLocation + "/";
		}
		available = exists();
	}

	@Override
	public boolean exists() {
		// Checks the adjusted path, so this can be true even when the caller passed a folder name
		// without its slash.
		URL entryURL = bundle.getEntry(relativeLocation);
		if (entryURL == null) {
			return false;
		}
		return true;
	}

	@Override
	public List<IFileProxy> getChildren() {
		List<IFileProxy> children = new ArrayList<IFileProxy>();
		// A non-directory gives null; a directory whose entry paths come back null gives an empty
		// list.
		if (isDirectory()) {
			Enumeration<String> entryPaths = bundle
					.getEntryPaths(relativeLocation);
			if (entryPaths != null) {
				while (entryPaths.hasMoreElements()) {
					String currentElement = entryPaths.nextElement();
					// Entry paths are relative to the bundle root, so each one can be passed
					// straight to the child constructor.
					IPath newPath = new Path(currentElement);
					// NEVER return SVN folder.
					if (newPath.lastSegment().startsWith(".svn") == true) {
						continue;
					}
					BundleFileProxy childProxy = new BundleFileProxy(bundle,
							currentElement);
					children.add(childProxy);
				}
			}
		} else {
			return null;
		}

		return children;
	}

	@Override
	public InputStream getContent() throws Exception {
		if (isDirectory()) {
			throw new UnsupportedOperationException(
					"can't get content from a directory");
		} else {
			Path abPath = new Path(relativeLocation);
			// The false argument turns off path variable substitution, so the path is opened
			// exactly as stored.
			InputStream inputStream = FileLocator.openStream(bundle, abPath,
					false);
			return inputStream;
		}
	}

	@Override
	public String getExtension() {
		if (isDirectory()) {
			return null;
		} else {
			int index = relativeLocation.lastIndexOf(".");
			// E.g. "xsd/a.xsd" gives "xsd"; a name without a dot, such as "xsd/readme", gives "".
			return index < 0 ? "" : relativeLocation.substring(index + 1);
		}
	}

	@Override
	public String getName() {
		if (isDirectory()) {
			return null;
		}
		Path abPath = new Path(relativeLocation);
		return abPath.lastSegment();
	}

	@Override
	public URL getURL() {
		// getResource resolves through the bundle's class loader, unlike the getEntry lookups used
		// by exists and isDirectory.
		return bundle.getResource(relativeLocation);
	}

	private URI getURI() {
		URL url = bundle.getResource(relativeLocation);
		try {
			return url.toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean isDirectory() {
		// Only an entry found at construction can count as a directory; a missing entry never
		// does.
		if (available) {
			Enumeration<String> entryPaths = bundle
					.getEntryPaths(relativeLocation);
			// getEntryPaths returns non-null only when the entry has children.
			if (entryPaths != null) {
				return true;
			} else {
				// No entry paths: treat the entry as a directory if its URL ends with a slash.
				String path = bundle.getEntry(relativeLocation).toString();
				if (path.endsWith("/")) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void setContent(InputStream inputStream) throws Exception {
		throw new UnsupportedOperationException(
				"can't write anything into Bundle's file");
	}
}
