/*
 * SOAP message that keeps its own copy of the raw bytes it was parsed from, plus a list of
 * attachments. Constructors that take content parse it through parseContent, which stores the copy
 * and then fills this message from the bytes. MyBaseSoapDriver.writeEnvelope sends the held bytes
 * as they are when present. After releaseContent, the driver serializes the parsed message
 * instead.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class HeldSoapMessage extends DefaultSoapMessage {

	protected byte[] heldContent;

	/**
	 * Filled only by setAttachments, so it starts empty.
	 */
	protected ArrayList heldAttachments = new ArrayList();

	public HeldSoapMessage() {
		super();
	}

	public HeldSoapMessage(String soapVersion) {
		super(soapVersion);
	}

	public HeldSoapMessage(String soapVersion, String encoding) {
		super(soapVersion, encoding);
	}

	public HeldSoapMessage(byte[] content, String encoding) throws SAXException, IOException {
		parseContent(content, encoding);
	}

	public HeldSoapMessage(String soapVersion, byte[] content, String encoding) throws SAXException, IOException {
		super(soapVersion);
		parseContent(content,encoding);
	}

	public HeldSoapMessage(String soapVersion, String encoding, byte[] content, String encoding2) throws SAXException, IOException {
		super(soapVersion, encoding);
		parseContent(content,encoding2);
	}

	/**
	 * Copies the caller's array, so later changes to that array do not reach the held content. A
	 * null argument clears the held content.
	 */
	public void copyContent( byte[] content ){
		if (content == null) {
			this.heldContent = null;
		}
		else {
			heldContent = new byte[content.length];
			System.arraycopy(content,0,this.heldContent,0,content.length);
		}
	}	

	private void parseContent(byte[] content, String encoding) throws SAXException, IOException {
		// A null or empty encoding falls back to "utf-8".
		if (encoding == null || encoding.length() == 0) {
			encoding = "utf-8";
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		// The copy is stored before parsing, so the held bytes are exactly the input, whatever the
		// parser builds.
		copyContent(content);
		SoapMessageHelper.parseMessageBody(bais,encoding,this);
	}

	/**
	 * After this call getContent returns null, and the driver serializes the parsed message rather
	 * than the raw bytes.
	 */
	public void releaseContent() {
		heldContent = null;
	}

	public byte[] getContent() {
		// Returns the held array itself, not a copy.
		return heldContent;
	}

	public Iterator getAttachments() {
		Iterator toReturn = heldAttachments.iterator(); 
		return toReturn;
	}

	public void setAttachments(Iterator attachments) {

		// The previous attachments are always dropped first. A null iterator raises an exception
		// on hasNext, which is caught, so the list is left empty.
		heldAttachments.clear();
		Iterator iter = attachments;
		try {
			while (iter.hasNext()){
				heldAttachments.add(iter.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
