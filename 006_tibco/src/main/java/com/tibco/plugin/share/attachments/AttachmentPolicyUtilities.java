/*
 * Holds the element names of an attachment policy configuration and finds the incoming attachment
 * policy node in a configuration tree. It does this by looking up a policies child first and then
 * an incomingAttachmentPolicy child under it.
 */
package com.tibco.plugin.share.attachments;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class AttachmentPolicyUtilities 
{
	public final static String POLICIES = "policies";
	public final static ExpandedName POLICIES_EN = ExpandedName.makeName(POLICIES);
	public final static String INCOMING_ATTACHMENT_POLICY = "incomingAttachmentPolicy";
	public final static ExpandedName INCOMING_ATTACHMENT_POLICY_EN = ExpandedName.makeName(INCOMING_ATTACHMENT_POLICY);
    public final static String TYPE = "ae.activities.SharedUI";

	/**
	 * Holds the same string as WRITE_TO_FILE_DIR in FilePolicyConstants.
	 */
	public final static String FILE_SINK_DIR = "writeToFileDir";
	
	/**
	 * Returns null when xiNode has no policies child, or when that child has no
	 * incomingAttachmentPolicy child; the two levels are looked up in turn.
	 */
	public static XiNode getAttachmentPolicyNode(XiNode xiNode)
	{
		XiNode attachmentPolicyNode = null;
		XiNode policiesXiNode = XiChild.getChild(xiNode, POLICIES_EN);
		if (policiesXiNode != null)
			attachmentPolicyNode = XiChild.getChild(policiesXiNode, INCOMING_ATTACHMENT_POLICY_EN);
		return attachmentPolicyNode;
	}

}
