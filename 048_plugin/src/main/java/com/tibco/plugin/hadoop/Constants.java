package com.tibco.plugin.hadoop;

/**
 * XML namespace and root element names for activity input, output and config.
 */
public class Constants {
	public static final String XML_NS = "http://www.tibco.com/namespaces/tnt/plugins/bigdata";
	public static final String INPUT_ROOT_NODE_NAME = "ActivityInput";
	public static final String OUTPUT_ROOT_NODE_NAME = "ActivityOutput";
	public static final String CONFIG_NODE_NAME = "config";
}
