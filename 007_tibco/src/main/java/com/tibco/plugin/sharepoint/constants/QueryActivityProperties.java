/*
 * Property names of the Query activity's configuration, each with a matching ExpandedName, plus
 * the root element names of the query activities' input and output documents. The shared-resource
 * reference name is inherited.
 */
package com.tibco.plugin.sharepoint.constants;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Configuration names of the Query activity (as its panel names the fields) and the root
 * elements of the query activities' input and output.
 */
public interface QueryActivityProperties extends SharedResourceProperties {
	public static final String PRO_Field_SubWebUrl = "PRO_Field_SubWebUrl";
	public static final ExpandedName PRO_Field_SubWebUrl_EN = ExpandedName.makeName(PRO_Field_SubWebUrl);
	public static final String PRO_Field_ListName = "PRO_Field_ListName";
	public static final ExpandedName PRO_Field_ListName_EN = ExpandedName.makeName(PRO_Field_ListName);
	/**
	 * The scope and both CAML names start with "Pro_Field_", not "PRO_Field_". For example, this
	 * QueryCAML string differs in case from the Select List Item activity's "PRO_Field_QueryCAML",
	 * so the two activities store CAML under different property names.
	 */
	public static final String PRO_Field_QueryScope = "Pro_Field_QueryScope";
	public static final ExpandedName PRO_Field_QueryScope_EN = ExpandedName.makeName(PRO_Field_QueryScope);
	public static final String PRO_Field_QueryCAMLBehavior = "Pro_Field_QueryCAMLBehavior";
	public static final ExpandedName PRO_Field_QueryCAMLBehavior_EN = ExpandedName.makeName(PRO_Field_QueryCAMLBehavior);
	public static final String PRO_Field_QueryCAML = "Pro_Field_QueryCAML";
	public static final ExpandedName PRO_Field_QueryCAML_EN = ExpandedName.makeName(PRO_Field_QueryCAML);
	public static final String PRO_Field_MaxResultSize = "PRO_Field_MaxResultSize";
	public static final ExpandedName PRO_Field_MaxResultSize_EN = ExpandedName.makeName(PRO_Field_MaxResultSize);
	public static final String PRO_Field_Timeout = "PRO_Field_Timeout";
	public static final ExpandedName PRO_Field_Timeout_EN = ExpandedName.makeName(PRO_Field_Timeout);

	/**
	 * Input and output documents both use these fixed root names, so code that builds and code
	 * that reads them must use the same constants.
	 */
	public static final String INPUT_ROOT_NODE_NAME = "ActivityInput";
	public static final ExpandedName INPUT_ROOT_NODE_NAME_EN = ExpandedName.makeName(INPUT_ROOT_NODE_NAME);
	public static final String OUTPUT_ROOT_NODE_NAME = "ActivityOutput";
	public static final ExpandedName OUTPUT_ROOT_NODE_NAME_EN = ExpandedName.makeName(OUTPUT_ROOT_NODE_NAME);
}
