// Stand-in for the host engine's API: makes the configuration reader of one activity type for the migration tool.
package com.tibco.bw.plugin.config.impl;

import com.tibco.bw.plugin.descr.ActivityDescriptor;

public interface ConfigPropsProviderFactory {
    ConfigPropsProvider getNewProvider(ActivityDescriptor activityDescriptor);

    /** The activity type it reads, e.g. "bw.ReadActivity". */
    String getFactoryProviderType();
}
