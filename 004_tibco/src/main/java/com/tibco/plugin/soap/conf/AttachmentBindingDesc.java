/*
 * Reports whether attachments are present and returns per-part attachment details as a raw map.
 */
package com.tibco.plugin.soap.conf;

import java.util.HashMap;

public interface AttachmentBindingDesc {
    
    
    public boolean areAttachmentsPresent();
    
    public HashMap getAttachmentDetailForParts();
}
