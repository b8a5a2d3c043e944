/*
 * A minimal SoapMessage that keeps only a transport message, its transport context and a version
 * string. Every accessor for envelope, header, body, attachments or fault state throws a
 * RuntimeException naming the method. SoapHttpTransportApplication.dispatchMessage creates one
 * with a null transport message as the empty reply handed to the operation and its finisher.
 */
package com.tibco.bw.service.binding.soap.http;

import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThinSoapMessage implements SoapMessage {
	protected TransportMessage mTransportMessage = null;
	protected TransportContext mTransportContext = null;
	protected String m_version;

	/**
	 * The context is copied from the message only when a message is given; with null, both stay
	 * null until setTransportContext is called.
	 */
	public ThinSoapMessage(TransportMessage tm) {
		this.mTransportMessage = tm;

		if (this.mTransportMessage != null)
			this.mTransportContext = this.mTransportMessage.getTransportContext();
	}

	public TransportMessage getTransportMessage() {
		return this.mTransportMessage;
	}

	/**
	 * Content accessors are not supported; any caller that reaches one fails immediately with an
	 * exception identifying the method.
	 */
	public Iterator getAttachments() {
		throw new RuntimeException("ThinSoapMessage implementation: getAttachments()");
	}

	public Map getBodyAttributes() {
		throw new RuntimeException("ThinSoapMessage implementation: getBodyAttributes()");
	}

	public Map getBodyDeclaredNamespaces() {
		throw new RuntimeException("ThinSoapMessage implementation: getBodyDeclaredNamespaces()");
	}

	public Map getEnvelopeAttributes() {
		throw new RuntimeException("ThinSoapMessage implementation: getEnvelopeAttributes()");
	}

	public Map getHeaderAttributes() {
		throw new RuntimeException("ThinSoapMessage implementation: getHeaderAttributes()");
	}

	public Map getHeaderDeclaredNamespaces() {
		throw new RuntimeException("ThinSoapMessage implementation: getHeaderDeclaredNamespaces()");
	}

	public HRefCursorResolver getHRefResolver() {
		throw new RuntimeException("ThinSoapMessage implementation: getHRefResolver()");
	}

	public List getSoapBodyBlocks() {
		throw new RuntimeException("ThinSoapMessage implementation: getSoapBodyBlocks()");
	}

	public List getSoapHeaderBlocks() {
		throw new RuntimeException("ThinSoapMessage implementation: getSoapHeaderBlocks()");
	}

	public TransportContext getTransportContext() {
		return this.mTransportContext;
	}

	/**
	 * Null until setVersion is called.
	 */
	public String getVersion() {
		return this.m_version;
	}

	public boolean isFault() {
		throw new RuntimeException("ThinSoapMessage implementation: isFault()");
	}

	public void setAttachments(Iterator it) {
		throw new RuntimeException("ThinSoapMessage implementation: setAttachments()");
	}

	/**
	 * Replaces only the context, so afterwards it may differ from the context of the held
	 * transport message.
	 */
	public void setTransportContext(TransportContext trCtx) {
		this.mTransportContext = trCtx;
	}

	public void setVersion(String ver) {
		this.m_version = ver;
	}
}
