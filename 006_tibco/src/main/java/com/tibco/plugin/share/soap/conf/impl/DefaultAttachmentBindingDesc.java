/*
 * Wraps a caller-supplied map of attachment details, keeping the same reference and reporting
 * presence from its size.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.AttachmentBindingDesc;

import java.util.HashMap;

public class DefaultAttachmentBindingDesc implements AttachmentBindingDesc 
{
	private HashMap attachmentDetails = null;
	public DefaultAttachmentBindingDesc(HashMap value)
	{
		attachmentDetails = value;		
	}
	
	public boolean areAttachmentsPresent() 
	{  
		// A null map and an empty map both count as no attachments.
		if (attachmentDetails == null)
			return false;
		else
			return (attachmentDetails.size()>0)? true:false ;                  
	}
	
	public HashMap getAttachmentDetailForParts() 
	{
		// Returns the map given to the constructor, which may be null.
		return attachmentDetails;
	}
}
