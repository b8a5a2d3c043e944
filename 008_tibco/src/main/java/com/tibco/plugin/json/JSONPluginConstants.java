package com.tibco.plugin.json;

/**
 * Constants shared by the JSON plug-in classes that implement it.
 */
public interface JSONPluginConstants {
}
