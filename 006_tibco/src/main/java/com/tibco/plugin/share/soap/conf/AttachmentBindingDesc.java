/*
 * Reports whether attachments exist and exposes their details as a raw map.
 */
package com.tibco.plugin.share.soap.conf;

import java.util.HashMap;

public interface AttachmentBindingDesc 
{
	boolean areAttachmentsPresent();
	HashMap getAttachmentDetailForParts();
	
}
