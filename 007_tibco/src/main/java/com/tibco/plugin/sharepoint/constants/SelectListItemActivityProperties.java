/*
 * Property names of the Select List Item activity, each with a matching ExpandedName. The
 * interface also names the elements of the activity's input (CAML text, page, field values) and
 * output (result count, next page, CAML source, results, item).
 */
package com.tibco.plugin.sharepoint.constants;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Configuration names of the Select List Item activity (as its panel names the fields) and
 * the elements of its input and output.
 */
public interface SelectListItemActivityProperties extends SharedResourceProperties {
	public static final String PRO_Field_SubWebUrl = "PRO_Field_SubWebUrl";
	public static final ExpandedName PRO_Field_SubWebUrl_EN = ExpandedName.makeName(PRO_Field_SubWebUrl);
	public static final String PRO_Field_ListName = "PRO_Field_ListName";
	public static final ExpandedName PRO_Field_ListName_EN = ExpandedName.makeName(PRO_Field_ListName);
	/**
	 * This property string carries the PRO_Field_ prefix, while the output element below is the
	 * bare "CAMLSource", so the property and the output node never share a name.
	 */
	public static final String PRO_Field_CAMLSource = "PRO_Field_CAMLSource";
	public static final ExpandedName PRO_Field_CAMLSource_EN = ExpandedName.makeName(PRO_Field_CAMLSource);
	/**
	 * Upper-case here, while the Query activity uses "Pro_Field_QueryCAML", so each activity's
	 * CAML is stored under its own property name.
	 */
	public static final String PRO_Field_QueryCAML = "PRO_Field_QueryCAML";
	public static final ExpandedName PRO_Field_QueryCAML_EN = ExpandedName.makeName(PRO_Field_QueryCAML);
	public static final String PRO_Field_PageSize = "PRO_Field_PageSize";
	public static final ExpandedName PRO_Field_PageSize_EN = ExpandedName.makeName(PRO_Field_PageSize);
	public static final String PRO_Field_Timeout = "PRO_Field_Timeout";
	public static final ExpandedName PRO_Field_Timeout_EN = ExpandedName.makeName(PRO_Field_Timeout);

	/**
	 * Input and output element names exist only as ExpandedNames; unlike the property names, they
	 * have no String constant to reuse.
	 */
	public static final ExpandedName INPUT_NODE_CAML_EN = ExpandedName.makeName("CAMLText");
	public static final ExpandedName INPUT_NODE_PAGE_EN = ExpandedName.makeName("Page");
	public static final ExpandedName INPUT_NODE_QUERY_FIELDVALUES_EN = ExpandedName.makeName("FieldValues");

	public static final ExpandedName OUTPUT_NODE_RESULTCOUNT_EN = ExpandedName.makeName("ResultCount");
	public static final ExpandedName OUTPUT_NODE_NextPage_EN = ExpandedName.makeName("NextPage");
	public static final ExpandedName OUTPUT_NODE_CAMLSRC_EN = ExpandedName.makeName("CAMLSource");
	public static final ExpandedName OUTPUT_NODE_RESULTS_EN = ExpandedName.makeName("Results");
	public static final ExpandedName OUTPUT_NODE_RESULTITEM_EN = ExpandedName.makeName("Item");
}
