package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.AttachmentPolicy;
import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.config.common.context.ContextBinding;
import com.tibco.bw.service.config.common.context.impl.DefaultContextBinding;
import com.tibco.bw.service.config.ec.impl.DefaultMessageConfiguration;
import com.tibco.bw.service.config.errors.ErrorReporterContext;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SOAP message settings; attachment and header bindings are held both as parsed lists and as raw
 * XiNode trees.
 */
public class DefaultSoapMessageConfiguration extends DefaultMessageConfiguration implements SoapMessageConfiguration {
	
	// Indicates the encoding of this message.
	protected String encoding;
	
	// Indicates the name of the namespace where this message will be found.
    protected String namespace;
    
    // Indicates the set of bindings for Attachments.
    List attachmentBindings;
    
    // Indicates the XiNode for attachment bindings
    XiNode attachmentBindingsAsXiNode;

    // Indicates the XiNode for header bindings
    XiNode headersBindingsAsXiNode;
    
    // Indicates the Policy for Attachments.
    DefaultAttachmentPolicy attachmentPolicy;
    
    // Indicates the set of headers associated with this message.
    List headerBindings;

    // Indicates the context binding of this message
    DefaultContextBinding contextBinding;
    
    // Indicates the soap version of this message
    String soapVersion;
    
    /**
     * The lists are created in the constructor, so adding is valid right after construction.
     */
    public void addAttachmentBinding(DefaultAttachmentBinding newAttachmentBinding) {
    	this.attachmentBindings.add(newAttachmentBinding);
    }

    /**
     * Empty iterator when no bindings were added, never null.
     */
    public Iterator getAttachmentBindings() {
    	return attachmentBindings.iterator();
    }
    
    public void addHeaderBinding(DefaultSoapHeaderBinding newHeaderBinding) {
    	this.headerBindings.add(newHeaderBinding);
    }
    
    public XiNode getAttachmentBindingsAsXiNode() {
		return attachmentBindingsAsXiNode;
	}

	public void setAttachmentBindingsAsXiNode(
			XiNode attachmentBindingsAsXiNode) {
		this.attachmentBindingsAsXiNode = attachmentBindingsAsXiNode;
	}

	public XiNode getHeadersBindingsAsXiNode() {
		return headersBindingsAsXiNode;
	}

	public void setHeadersBindingsAsXiNode(XiNode headersBindingsAsXiNode) {
		this.headersBindingsAsXiNode = headersBindingsAsXiNode;
	}

	public Iterator getHeaderBindings() {
    	return headerBindings.iterator();
    }
    
    public ContextBinding getContextBinding() {
    	return contextBinding;
    }
    
    public void setContextBinding(DefaultContextBinding newContextBinding) {
    	this.contextBinding = newContextBinding;
    }
    
    public AttachmentPolicy getAttachmentPolicy() {
    	return attachmentPolicy;
    }
    
    public void setAttachmentPolicy(DefaultAttachmentPolicy newAttachmentPolicy) {
    	this.attachmentPolicy = newAttachmentPolicy;
    }
    
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String newEncoding) {
		encoding = newEncoding;
	}

    public String getNamespace() {
		return namespace;
	}
    
    public void setNamespace(String newNamespace) {
    	namespace = newNamespace;
    }

	/**
	 * Adds no SOAP-specific checks beyond the superclass.
	 */
	public void reportErrors(int rpTypeLevel, List errors, ErrorReporterContext ctx) {
		super.reportErrors(rpTypeLevel, errors, ctx);
	}
	
	/*
	 * Creates a service configuration exception that uses the
	 * SoapConfigErrors resource bundle.
	 */	
	protected ServiceConfigException createError(
			final int severity,
			final String key,
			final Object[] info) {
		return new ServiceConfigException(
				severity,
				"com.tibco.bw.service.binding.soap.config.errors.SoapConfigErrors",
				key,
				info);
	}	

	public String getSoapVersion() {
		return soapVersion;
	}

	/**
	 * Sets type again after super(type) so this class's own field holds it.
	 */
	public DefaultSoapMessageConfiguration(int type, String soapVersion) {
		super(type);
		this.soapVersion = soapVersion;
		this.attachmentBindings = new ArrayList();
	    this.headerBindings = new ArrayList();
	    this.type = type;
	}
}
