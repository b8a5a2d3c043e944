package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.AttachmentBinding;

/**
 * Binds a message part name to an attachment type; both fields may stay null when built with the
 * no-argument constructor.
 */
public class DefaultAttachmentBinding implements AttachmentBinding {
	
	// The name of the Part in the Message.
	protected String partName;
	
	// The type of the Part.
	protected String type;

	public String getPartName() {
		return partName;
	}

	public void setPartName(String newPartName) {
		partName = newPartName;
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		type = newType;
	}
	
	public DefaultAttachmentBinding() {
		
	}

	public DefaultAttachmentBinding(String pName, String pType) {
		this.partName = pName;
		this.type = pType;
	}
}
