/*
 * Reads plugin settings through PluginProperties.getProperty. Each boolean check is true only when
 * the value equals "true" ignoring case, so any other value gives false. The hosts-file location
 * is returned as read.
 */
package com.tibco.plugin.hadoop;

import com.tibco.pe.plugin.PluginProperties;

public class TRAPropertyUtils {
	/*
	 *  This property is used to output the debug messages.
	 */
	public final static String TRA_PROP_DEBUG_LOG = "com.tibco.plugin.hadoop.debug";
	
    public final static String TRA_PROP_ENABLE_TABLE_CREATION = "com.tibco.plugin.hadoop.create.table.enable";
    public final static String TRA_PROP_UNUSE_STREAMING_FIELD_SHOW = "com.tibco.plugin.bigdata.unusable.show";
    public final static String TRA_PROP_RESOLVE_HOSTS_FILE = "com.tibco.plugin.bigdata.resolve.hosts.file.enable";
    public final static String TRA_PROP_HOSTS_FILE = "com.tibco.plugin.bigdata.resolve.hosts.file.location";
    /**
     * Holds the same key as TRA_PROP_UNUSE_STREAMING_FIELD_SHOW, so isStreamingUnusableShow and
     * isMRUnusableShow always return the same result.
     */
    public static final String TRA_PROP_UNUSABLE_SHOW = "com.tibco.plugin.bigdata.unusable.show";

    public final static boolean enableDebugProperty() {
        return "true".equalsIgnoreCase(PluginProperties.getProperty(TRA_PROP_DEBUG_LOG));
    }
    
    public static boolean enbaleDBTableCreation() {
        return "true".equalsIgnoreCase(PluginProperties.getProperty(TRA_PROP_ENABLE_TABLE_CREATION));
    }
    
    public static boolean isStreamingUnusableShow() {
        return "true".equalsIgnoreCase(PluginProperties.getProperty(TRA_PROP_UNUSE_STREAMING_FIELD_SHOW));
    }
    
    public static boolean enableResolveHostsFile() {
        return "true".equalsIgnoreCase(PluginProperties.getProperty(TRA_PROP_RESOLVE_HOSTS_FILE));
    }

    public static String getResolveHostsFileLocation() {
        return PluginProperties.getProperty(TRA_PROP_HOSTS_FILE);
    }
    
    public static boolean isMRUnusableShow() {
        return "true".equalsIgnoreCase(PluginProperties.getProperty(TRA_PROP_UNUSABLE_SHOW));
    }
}
