/*
 * Exposes the attachment bindings of a SOAP message configuration through the
 * IAttachmentBindingConfig interface.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.spin.config.IAttachmentBindingConfig;
import com.tibco.spin.config.impl.XiAttachmentBindingConfig;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;

public class AttachmentBindingConfigAdapter extends HashMap implements IAttachmentBindingConfig {
    
	DefaultSoapMessageConfiguration config;
	
	public boolean areAttachmentsPresent() {
		// Attachments count as present when the binding iterator has at least one element.
		return config.getAttachmentBindings().hasNext();
	}
	
	public HashMap getAttachmentDetailForParts() {
		XiNode attNode=config.getAttachmentBindingsAsXiNode();
		HashMap map = new HashMap();
		// A new map is filled from the XML node on each call, so changes to it are not kept.
		XiAttachmentBindingConfig.buildAttachmentsModelFor(attNode,map);
		return map;
	}

	public AttachmentBindingConfigAdapter(SoapMessageConfiguration config) {
		// Anything other than a DefaultSoapMessageConfiguration fails this cast with a
		// ClassCastException.
		this.config=(DefaultSoapMessageConfiguration)config;
	}

}
