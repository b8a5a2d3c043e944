/*
 * Holds the bundle's BundleContext in a static field from start to stop, so LoginModuleFileParser
 * can look up bundle resources.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class OozieBundleActivator implements BundleActivator {

	public static BundleContext bundleContext = null;

	public void start(BundleContext context) throws Exception {
		bundleContext = context;
	}

	public void stop(BundleContext context) throws Exception {
		bundleContext = null;
	}
}
