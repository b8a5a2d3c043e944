package com.tibco.plugin.hadoop;

import com.tibco.xml.data.primitive.ExpandedName;

public class Constants {
	// a namespace which is unique.
	public final static String XML_NS = "http://www.tibco.com/namespaces/tnt/plugins/bigdata";
	
	// schema input data root node name.
	public final static String INPUT_ROOT_NODE_NAME = "ActivityInput";
	/**
	 * Unqualified names, not placed in XML_NS.
	 */
	public final static ExpandedName INPUT_ROOT_NODE_NAME_EN = ExpandedName.makeName(INPUT_ROOT_NODE_NAME);
	
	// schema output data root node name.
	public final static String OUTPUT_ROOT_NODE_NAME = "ActivityOutput";
	public final static ExpandedName OUTPUT_ROOT_NODE_NAME_EN = ExpandedName.makeName(OUTPUT_ROOT_NODE_NAME);

	// related to input schema.
	public final static String CONFIG_NODE_NAME = "config";
	/**
	 * Name of the config element inside the input root.
	 */
	public final static ExpandedName CONFIG_NODE_NAME_EN = ExpandedName.makeName(CONFIG_NODE_NAME);	

}
