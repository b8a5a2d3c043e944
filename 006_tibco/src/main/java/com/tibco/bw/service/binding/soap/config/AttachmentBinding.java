/*
 * Describes how a message part name is bound to an attachment type.
 */
package com.tibco.bw.service.binding.soap.config;

public interface AttachmentBinding {
	String getPartName();  
	String getType();
}
