/*
 * Describes how one operation is bound to SOAP by reading everything from the shared service
 * configuration on each call, so nothing is cached in this class. Style, one-way or request-reply,
 * SOAP action and fault presence come straight from config flags. Message lists are rebuilt from
 * the abstract WSDL operation every time getMessages is called. Attachment details are chosen by
 * message kind and wrapped in a new descriptor on each call.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.AttachmentBindingDesc;
import com.tibco.plugin.share.soap.conf.MessageBindingDesc;
import com.tibco.plugin.share.soap.conf.OperationBindingDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

import java.util.ArrayList;

public class DefaultOperationBindingDesc
    extends DefaultOperationDesc implements OperationBindingDesc
{
    public DefaultOperationBindingDesc(SoapServiceConfig aConfig)
    {
        super(aConfig);
    }

    public WsSoapStyle getStyle()
    {
        return getConfig().isDocumentStyleOperation() ? WsSoapStyle.DOCUMENT : WsSoapStyle.RPC;
    }

    public boolean isRequestReply()
    {
        return getConfig().isRequestReply();
    }

    /**
     * Defined as the negation of isRequestReply, so the two can never both be true or both be
     * false.
     */
    public boolean isOneway()
    {
        return !isRequestReply();
    }

    public String getAction()
    {
        return getConfig().getSoapAction();
    }

    public boolean isActionRequired()
    {
        return getConfig().getIsSoapActionRequired();
    }

    /**
     * Fault presence is judged from the configured error classes, not from the fault messages on
     * the abstract operation, so throwsFault and getMessages(FAULT) can disagree.
     */
    public boolean throwsFault()
    {
        return getConfig().getErrorClasses().length > 0;
    }

    /**
     * Any kind other than INPUT or OUTPUT, including null, falls through to the fault list.
     */
    public MessageBindingDesc[] getMessages(WsMessageKind aKind)
    {
        if (WsMessageKind.INPUT == aKind)
        {
            return getInputMessages();
        }
        else if (WsMessageKind.OUTPUT == aKind)
        {
            return getOutputMessages();
        }
        else
        {
            return getFaultMessages();
        }
    }

    private MessageBindingDesc[] getInputMessages()
    {
        WsOperationMessage[] messages =
            getConfig().getAbstractOperation().getMessages(WsMessageKind.INPUT);

        ArrayList list = new ArrayList();

        // Only the first input message is used even if the operation lists several; with none, an
        // empty array is returned rather than null.
        if (messages.length > 0)
        {
            ExpandedName messageName = messages[0].getMessageName();
            list.add(new DefaultMessageBindingDesc(getConfig(), WsMessageKind.INPUT, messageName));
        }

        return (MessageBindingDesc[]) list.toArray(new MessageBindingDesc[0]);
    }

    private MessageBindingDesc[] getOutputMessages()
    {
        ArrayList list = new ArrayList();

        WsOperationMessage[] messages =
            getConfig().getAbstractOperation().getMessages(WsMessageKind.OUTPUT);

        if (messages.length > 0)
        {
            ExpandedName messageName = messages[0].getMessageName();
            list.add(new DefaultMessageBindingDesc(getConfig(), WsMessageKind.OUTPUT, messageName));
        }

        return (MessageBindingDesc[]) list.toArray(new MessageBindingDesc[0]);
    }

    private MessageBindingDesc[] getFaultMessages()
    {
        WsOperationMessage[] messages =
            getConfig().getAbstractOperation().getMessages(WsMessageKind.FAULT);

        ArrayList list = new ArrayList();

        // Unlike input and output, every fault message becomes its own descriptor, in the order
        // the operation lists them.
        for (int i = 0; i < messages.length; i++)
        {
            ExpandedName messageName = messages[i].getMessageName();
            list.add(new DefaultMessageBindingDesc(getConfig(), WsMessageKind.FAULT, messageName));
        }

        return (MessageBindingDesc[]) list.toArray(new MessageBindingDesc[0]);
    }

    public AttachmentBindingDesc getAttachmentBinding(WsMessageKind kind)
    {
    	// Every kind except INPUT, including FAULT and null, gets the output attachment details.
    	if (kind == WsMessageKind.INPUT) {
    		return new DefaultAttachmentBindingDesc(getConfig().getInputAttachmentDetails());
    	} else{
    		return new DefaultAttachmentBindingDesc(getConfig().getOutputAttachmentDetails());
    	}
    }

}
