/*
 * Holds the plugin namespace and the root element names of activity input and output. The
 * ExpandedName forms are built from the bare names alone, without XML_NS.
 */
package com.tibco.plugin.hadoop;

import com.tibco.xml.data.primitive.ExpandedName;

public class Constants {
	public static final String XML_NS = "http://www.tibco.com/namespaces/tnt/plugins/bigdata";
	public static final String INPUT_ROOT_NODE_NAME = "ActivityInput";
	public static final String OUTPUT_ROOT_NODE_NAME = "ActivityOutput";
	public static final ExpandedName INPUT_ROOT_NODE_NAME_EN = ExpandedName.makeName(INPUT_ROOT_NODE_NAME);
	public static final ExpandedName OUTPUT_ROOT_NODE_NAME_EN = ExpandedName.makeName(OUTPUT_ROOT_NODE_NAME);
	public static final String CONFIG_NODE_NAME = "config";
}
