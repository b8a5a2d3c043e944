// Stand-in for the host engine's API: makes the configuration reader of one shared-resource type for the migration tool.
package com.tibco.bw.plugin.config.impl;

public interface SharedResourceConfigPropsProviderFactory {
    /** The reader of the shared resource at that project path; null when it can't be loaded. */
    ConfigPropsProvider getNewProvider(String sharedConfigName);

    /** The shared resource's file type (its extension). */
    String getFactoryProviderType();
}
