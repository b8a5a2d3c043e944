/*
 * Shared string constants: URL protocol names, the Java file extension, the start and end tokens
 * that mark substitution variables (both "$"), a merge file name, and labels for version,
 * resolution, visibility and match attributes.
 */
package com.tibco.plugin.edk.framework;

public class FrameworksConstants {
    public static final String URL_PROTOCOL_FILE = "file";

    public static final String URL_PROTOCOL_ENTRY = "bundleentry";

    public static final String JAVA_EXTENSION = "java";

    public static final String URL_PROTOCOL_JAR = "jar";

    public static final String SVAR_START_TOKEN = "$";

    public static final String SVAR_END_TOKEN = "$";

    public static final String MERGE_REGEX = "merge.xml";

    public static final String VERSION = "VERSION";

    public static final String VERSION_RANGE = "VERSION RANGE";

    public static final String RESOLUTION = "RESOLUTION";

    public static final String VISIBILITY = "VISIBILITY";

    public static final String MATCH = "MATCH";

    public static final String PLUGINS = "plugins";
}
