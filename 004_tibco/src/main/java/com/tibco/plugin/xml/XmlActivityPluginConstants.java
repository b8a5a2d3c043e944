/*
 * Shared property-name keys, inherited by implementing activity classes.
 */
package com.tibco.plugin.xml;

public interface XmlActivityPluginConstants
{
    static public final String EXPANDED_NAME = "expandedName";
    public static final String CDATA_SECTIONS = "cdataSections";
}
