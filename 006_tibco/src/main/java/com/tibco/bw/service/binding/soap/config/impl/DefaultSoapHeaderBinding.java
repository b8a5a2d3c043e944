package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.SoapHeaderBinding;

/**
 * Carries one message part as a SOAP header: the message and part it comes from, its namespace,
 * encoding, MIME type and layout; each field stays null until set.
 */
public class DefaultSoapHeaderBinding implements SoapHeaderBinding {

	/**
	 * Setters store what they are given, null included. Nothing checks the values against each
	 * other or against a message.
	 */
	protected String messageName;

	protected String partName;

	protected String namespace;

	protected String encoding;

	protected String mimeType;

	protected String layout;

	/**
	 * Plain accessors; the binding's meaning lies with whoever reads them.
	 */
	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String newMessageName) {
		messageName = newMessageName;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String newPartName) {
		partName = newPartName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String newNamespace) {
		namespace = newNamespace;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String newEncoding) {
		encoding = newEncoding;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String newMimeType) {
		mimeType = newMimeType;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String newLayout) {
		layout = newLayout;
	}
}
