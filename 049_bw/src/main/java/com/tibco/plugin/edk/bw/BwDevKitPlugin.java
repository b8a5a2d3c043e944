/*
 * OSGi activator of the wizard bundle. start publishes this instance in a static field that
 * getDefault returns, and stop clears it, so getDefault is null outside the bundle's active life.
 * The logger is made on first use, and getImage caches each image by path in the bundle's image
 * registry.
 */
package com.tibco.plugin.edk.bw;

import com.tibco.plugin.edk.framework.log.EDKLogger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The wizard bundle's activator: holds the shared instance, its logger and its images.
 */
public class BwDevKitPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.tibco.plugin.edk.bw.wizard";

	private static BwDevKitPlugin plugin;

	private EDKLogger logger;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published only after super.start has completed.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop runs, so getDefault already answers null during shutdown.
		plugin = null;
		super.stop(context);
	}

	public static BwDevKitPlugin getDefault() {
		return plugin;
	}

	public EDKLogger getLogger() {
		if (logger == null) {
			logger = new EDKLogger(PLUGIN_ID);
		}
		return logger;
	}

	/**
	 * The image at the path in this bundle, kept in the bundle's image registry.
	 */
	public static Image getImage(String path) {
		// Goes through getDefault, so calling this while the bundle is not started throws
		// NullPointerException.
		ImageRegistry registry = getDefault().getImageRegistry();
		Image image = registry.get(path);
		if (image == null) {
			ImageDescriptor descriptor = imageDescriptorFromPlugin(PLUGIN_ID, path);
			// A path that is not found still gets an entry, the missing-image descriptor, so it is
			// looked up only once and the caller gets the placeholder image.
			registry.put(path, descriptor == null ? ImageDescriptor.getMissingImageDescriptor() : descriptor);
			image = registry.get(path);
		}
		return image;
	}
}
