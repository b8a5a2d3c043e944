package com.tibco.plugin.edk.model.framework;

/**
 * The plug-in holding a palette's help documentation.
 */
public interface HelpDocPlugin extends Plugin {
}
