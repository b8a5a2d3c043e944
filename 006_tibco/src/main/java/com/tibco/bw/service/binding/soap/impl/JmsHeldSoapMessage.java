/*
 * A DOM-backed SOAP message that also carries an XiNode form of itself and the
 * XDataSoapletFinisher that will send its outcome, so both travel together with the message.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.xml.datamodel.XiNode;

import org.w3c.dom.Document;

public class JmsHeldSoapMessage extends SoapMessage4DOM {
	private XiNode serializedMessage;
	private XDataSoapletFinisher finisher;
	
	public XiNode getSerializedMessage() {
		return serializedMessage;
	}

	public XDataSoapletFinisher getFinisher() {
		return finisher;
	}

	public void setSerializedMessage(XiNode serializedMessage) {
		this.serializedMessage = serializedMessage;
	}

	public void setFinisher(XDataSoapletFinisher finisher) {
		this.finisher = finisher;
	}
	
	/**
	 * Drops only the XiNode form; the finisher reference is kept.
	 */
	public void clear() {
		this.serializedMessage = null;
	}

	public JmsHeldSoapMessage(Document doc) {
		super(doc);
	}


}
