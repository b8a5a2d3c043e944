/*
 * Publishes the OSGi BundleContext through a static field, set on bundle start and reset to null
 * on stop, so readers must handle null.
 */
package com.tibco.bw.sharedresource.webhdfs.runtime;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class WebHDFSBundleActivator implements BundleActivator {

	public static BundleContext bundleContext = null;
	
	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		bundleContext = null;
	}

}
