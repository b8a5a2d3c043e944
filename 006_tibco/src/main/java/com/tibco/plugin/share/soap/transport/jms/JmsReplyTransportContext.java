/*
 * Transport context for sending a reply to a received JMS request. It keeps the request's
 * JmsTransportContext and the reply driver, starts with an empty field map of its own, and derives
 * its transport URI from the request message's JMSReplyTo destination as a queue or topic URI. URL
 * access is unsupported and no entity store is kept.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.plugin.share.jms.wssdk.JmsReplyTransportDriver;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntityStore;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

public class JmsReplyTransportContext implements TransportContext
{
    TransportUri transportUri;
    JmsTransportContext requestContext;
    JmsReplyTransportDriver driver;
    HashMap fieldMap;

    public Map getFieldMap()
    {
        return fieldMap;
    }

    public URL getUrl()
    {
        throw new RuntimeException("Not implemented for JMS transport");
    }

    public TransportUri getTransportUri()
    {
        return transportUri;
    }

    public String getSoapAction()
    {
        // Reads and writes the SoapAction key in this context's own map, not the request's.
        return (String)fieldMap.get(SOAPJMSConstants.SOAP_ACTION);
    }

    public void setSoapAction(String soapAction)
    {
        fieldMap.put(SOAPJMSConstants.SOAP_ACTION, soapAction);
    }

    public TransportDriver getDriver()
    {
        return driver;
    }

    public JmsTransportContext getRequestContext()
    {
        return requestContext;
    }

    public TransportEntityStore getEntityStore()
    {
        return null;
    }

    public void setEntityStore(TransportEntityStore entityStore)
    {
    }

    public JmsReplyTransportContext(JmsTransportContext requestContext, JmsReplyTransportDriver driver)
    {
        this.requestContext = requestContext;
        this.driver = driver;
        this.fieldMap = new HashMap();

        // With no reply-to destination, or when reading it or building the URI throws,
        // transportUri stays null and the exception is swallowed.
        try
        {
            Destination replyDestination = requestContext.getRequestMessage().getJMSReplyTo();
            if (replyDestination instanceof Queue)
            {
                transportUri = JmsURLUtils.createTransportUri(true, ((Queue)replyDestination).getQueueName());
            }
            else if (replyDestination instanceof Topic)
            {
                 transportUri = JmsURLUtils.createTransportUri(false, ((Topic)replyDestination).getTopicName());
            }
        }
        catch (JMSException e)
        {
        }
        catch (MalformedURLException e)
        {
        }
    }
}
