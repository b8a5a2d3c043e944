/*
 * Adds two slots to the thin SOAP message for the JMS binding: the serialized XML body, set
 * through SoapJmsOperationProvider and read by the event-source processor's postProcess, and a
 * finisher that postProcess hands to the event context. clear drops only the serialized body and
 * leaves the finisher and transport message in place.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.transport.TransportMessage;

public class ThinJmsSoapMessage extends ThinSoapMessage {
    private XiNode serializedMessage;
    
    private XDataSoapletFinisher finisher;

    public ThinJmsSoapMessage(TransportMessage transportMessage) {
        super(transportMessage);
    }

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

    public void clear() {
        serializedMessage = null;
    }
}
