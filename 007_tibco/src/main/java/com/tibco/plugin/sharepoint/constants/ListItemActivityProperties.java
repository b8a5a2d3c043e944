/*
 * Property names under which the list-item activities store their configuration, each paired with
 * an ExpandedName built from the same string for XML lookups. The shared-resource reference name
 * comes from the inherited interface.
 */
package com.tibco.plugin.sharepoint.constants;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Configuration names of the list-item activities (as their panels name the fields).
 */
public interface ListItemActivityProperties extends SharedResourceProperties {
	/**
	 * The query and select interfaces define the sub-web, list and timeout names with the same
	 * strings, so all three activities store these fields under identical names.
	 */
	public static final String PRO_Field_SubWebUrl = "PRO_Field_SubWebUrl";
	public static final ExpandedName PRO_Field_SubWebUrl_EN = ExpandedName.makeName(PRO_Field_SubWebUrl);
	public static final String PRO_Field_ListName = "PRO_Field_ListName";
	public static final ExpandedName PRO_Field_ListName_EN = ExpandedName.makeName(PRO_Field_ListName);
	public static final String PRO_Field_ContentType = "PRO_Field_ContentType";
	public static final ExpandedName PRO_Field_ContentType_EN = ExpandedName.makeName(PRO_Field_ContentType);
	public static final String PRO_Field_ContentTypeName = "PRO_Field_ContentTypeName";
	public static final ExpandedName PRO_Field_ContentTypeName_EN = ExpandedName.makeName(PRO_Field_ContentTypeName);
	public static final String PRO_Field_Timeout = "PRO_Field_Timeout";
	public static final ExpandedName PRO_Field_Timeout_EN = ExpandedName.makeName(PRO_Field_Timeout);
	public static final String PRO_Field_UploadDoc = "PRO_Field_UploadDoc";
	public static final ExpandedName PRO_Field_UploadDoc_EN = ExpandedName.makeName(PRO_Field_UploadDoc);
}
