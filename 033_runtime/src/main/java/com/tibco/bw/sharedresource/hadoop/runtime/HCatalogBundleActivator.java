package com.tibco.bw.sharedresource.hadoop.runtime;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator to keep a reference to the bundle context.
 * Used for loading resources.
 */

public class HCatalogBundleActivator implements BundleActivator {

  /**
   * Set on bundle start and cleared on stop; the factory's path lookups read it, so they need the
   * bundle to be active.
   */
  public static BundleContext bundleContext = null;

  @Override
  public void start(BundleContext context) throws Exception {
    bundleContext = context;
  }

  @Override
  public void stop(BundleContext arg0) throws Exception {
    bundleContext = null;
  }

}
