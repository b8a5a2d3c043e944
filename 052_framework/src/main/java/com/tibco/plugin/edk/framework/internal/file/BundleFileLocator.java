/*
 * Resolves relative paths against one OSGi bundle, looked up once by symbolic name, and hands out
 * bundle-backed file proxies.
 */
package com.tibco.plugin.edk.framework.internal.file;

import com.tibco.plugin.edk.framework.file.IFileLocator;
import com.tibco.plugin.edk.framework.file.IFileProxy;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class BundleFileLocator implements IFileLocator {

	private final Bundle bundle;

	public BundleFileLocator(String rootLocation) {
		// Platform.getBundle returns null when no such bundle is installed, and getFileProxy then
		// returns null for every path.
		bundle = Platform.getBundle(rootLocation);
	}

	@Override
	public IFileProxy getFileProxy(String relativeLocation) {
		if (bundle != null) {
			return new BundleFileProxy(bundle, relativeLocation);
		}

		return null;
	}
}
