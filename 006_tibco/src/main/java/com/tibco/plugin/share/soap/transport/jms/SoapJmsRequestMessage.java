/*
 * Adapts an outbound SOAP transport message to the JMS sender's request interface. The payload is
 * serialized once in the constructor with JmsMessageUtils.getBytes and held as bytes. Each
 * header-style getter reads the transport context's field map on every call, and user properties
 * are rebuilt from that map with SOAPAction included.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;

import javax.jms.JMSException;

public class SoapJmsRequestMessage implements SenderRequestMessage
{
    protected byte[] mRawMessage = null;
    protected TransportContext mTransportContext;

    public SoapJmsRequestMessage(TransportMessage transportMessage) throws IOException
    {
        mRawMessage = JmsMessageUtils.getBytes(transportMessage);
        mTransportContext = transportMessage.getTransportContext();
    }

    public String getReplyToName()
    {
        return (String) mTransportContext.getFieldMap().get("jms:JMSReplyDestination");
    }

    public String getType()
    {
        return (String) mTransportContext.getFieldMap().get("jms:JMSType");
    }

    public String getCorelationId() throws JMSException
    {
        return null;
    }

    public String getDestinationName()
    {
        return (String) mTransportContext.getFieldMap().get("jms:JMSTargetDestination");
    }

    public int getDeliveryMode()
    {
        // The numeric getters unbox without a null check, so the field map must hold
        // jms:JMSDeliveryMode, jms:JMSPriority and jms:timeout as Integer and jms:JMSExpiration as
        // Long, or a NullPointerException or ClassCastException results.
        return ((Integer)mTransportContext.getFieldMap().get("jms:JMSDeliveryMode")).intValue();
    }

    public int getPriority()
    {
        return ((Integer)mTransportContext.getFieldMap().get("jms:JMSPriority")).intValue();
    }

    public long getTimeToLive()
    {
        return ((Long)mTransportContext.getFieldMap().get("jms:JMSExpiration")).longValue();
    }

    public long getRequestTimeout()
    {
        // jms:timeout is stored as an Integer and widened to long here.
        return ((Integer)mTransportContext.getFieldMap().get("jms:timeout")).intValue();
    }

    public String getStringProperty(ExpandedName name)
    {
       // Looks up by the ExpandedName object itself, so only entries keyed by ExpandedName are
       // found, not the string keys used elsewhere.
       return (String)mTransportContext.getFieldMap().get(name);
    }

    public int getIntProperty(ExpandedName name, int defaultValue)
    {
       Integer intValue = (Integer)mTransportContext.getFieldMap().get(name);
       // A missing entry yields defaultValue.
       return intValue==null ? defaultValue : intValue.intValue();
    }

    public JMSUserProperty[] getUserProperties()
    {
        return JmsMessageUtils.getUserProperties(mTransportContext, false);
    }

    public byte[] getMessageBodyAsBytes() throws IOException, XmlAtomicValueCastException
    {
        return mRawMessage;
    }
    public String getMessageBodyAsString()
    {
        try
        {
            // Decodes as UTF-8, falling back to the platform charset if that throws.
            return new String(mRawMessage, "UTF-8");
        }
        catch (Exception e)
        {
            return new String(mRawMessage);
        }
    }
    public XiNode getMessageBody()
    {
        //not needed for SOAP
        return null;
    }

    public boolean isEmpty()
    {
        return false;
    }

    public JMSUserProperty[] getDynamicProperties() throws JMSPluginException
    {
        //nothing for SOAP
        return null;
    }
}
