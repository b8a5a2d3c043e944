/*
 * Supplies a fixed set of JMS sender settings for a SOAP reply: a queue destination, no
 * transaction, auto-acknowledge, persistent delivery, the JMS default priority and time to live,
 * and "Bytes" messages. Destination, connection reference, reply-to name and type header all
 * return null and tagQueue does nothing, so a caller must not rely on them.
 * SoapJmsReplyConfiguration builds on these defaults and overrides the message type, request-reply
 * flag and delivery mode.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;

import javax.jms.DeliveryMode;
import javax.jms.Session;

public class SoapJmsSenderConfiguration implements SenderConfiguration {

    @Override
    public boolean isQueue() {
        return true;
    }

    @Override
    public boolean isTransacted() {
        return false;
    }

    @Override
    public boolean isOverrideTx() {
        return false;
    }

    @Override
    public int getAckMode() {
        return Session.AUTO_ACKNOWLEDGE;
    }

    @Override
    public String getDestination() {
        return null;
    }

    @Override
    public void tagQueue() {
    }

    @Override
    public boolean isReplyActivity() {
        return true;
    }

    @Override
    public String getConnectionReference() {
        return null;
    }

    @Override
    public String getReplyToDestinationName() {
        return null;
    }

    /**
     * SoapJmsReplyConfiguration copies this PERSISTENT value into its own deliveryMode field when
     * it is constructed, so it stays the reply default until a setter replaces it.
     */
    @Override
    public int getDeliveryMode() {
        return DeliveryMode.PERSISTENT;
    }

    @Override
    public int getPriority() {
        return javax.jms.Message.DEFAULT_PRIORITY;
    }

    @Override
    public long getTimeToLive() {
        return javax.jms.Message.DEFAULT_TIME_TO_LIVE;
    }

    @Override
    public String getTypeHeader() {
        return null;
    }

    @Override
    public String getMessageType() {
        return "Bytes";
    }

    @Override
    public boolean isRequestReply() {
        return false;
    }

    @Override
    public boolean isOneWay() {
        return false;
    }

    /**
     * Both key names are the queue variants, which matches isQueue always returning true.
     */
    public ExpandedName getReplyToKeyEN() {
        return JMSDataConstants.JMS_REPLY_TO_QUEUE_EN;
    }

    public ExpandedName getDestinationKeyEN() {
        return JMSDataConstants.JMS_DEST_QUEUE_EN;
    }


}
