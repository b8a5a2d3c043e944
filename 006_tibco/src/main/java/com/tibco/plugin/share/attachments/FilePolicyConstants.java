/*
 * Names the child elements of a file-writing policy configuration. Each name is a plain string
 * paired with an ExpandedName built from it, so that FilePolicyReader and other readers can look
 * the values up in an XiNode tree.
 */
package com.tibco.plugin.share.attachments;

import com.tibco.xml.data.primitive.ExpandedName;

public interface FilePolicyConstants 
{
	public final static String WRITE_TO_FILE = "writeToFile";
	public final static ExpandedName EXPANDED_NAME_WRITE_TO_FILE = ExpandedName.makeName(WRITE_TO_FILE);
	
	/**
	 * Holds the same string as FILE_SINK_DIR in AttachmentPolicyUtilities.
	 */
	public final static String WRITE_TO_FILE_DIR = "writeToFileDir";
	public final static ExpandedName EXPANDED_NAME_WRITE_TO_FILE_DIR = ExpandedName.makeName(WRITE_TO_FILE_DIR);

	public final static String CREATE_DIR = "createNonExistDir";
	public final static ExpandedName EXPANDED_NAME_CREATE_DIR = ExpandedName.makeName(CREATE_DIR);
	
	public final static String WRITE_TO_FILE_LIMIT = "writeToFileLimit";
	public final static ExpandedName EXPANDED_NAME_WRITE_TO_FILE_LIMIT = ExpandedName.makeName(WRITE_TO_FILE_LIMIT);
	
	
}
