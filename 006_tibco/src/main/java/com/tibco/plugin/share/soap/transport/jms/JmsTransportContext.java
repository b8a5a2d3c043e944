/*
 * Transport context for a received JMS message, filled once in the constructor. initFields copies
 * every JMS property into a field map under its MIME header name and sets the transport URI from
 * the message's destination. It also stores a SoftJmsPortAddress under jms:JmsPortAddress, built
 * from the receiver configuration when there is one. The SOAP layer reads the map, request message
 * and event context, and JmsReplyTransportContext uses the request message's reply-to destination.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.spin.config.address.impl.SoftJmsPortAddress;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntityStore;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Topic;

public class JmsTransportContext implements TransportContext
{
    protected Message requestMessage;
    protected TransportDriver transportDriver;
    protected Map fieldMap;
    protected TransportUri transportUri;
    protected JMSEventContext eventContext;

    /**
     * Set by setServiceResourceEndpoint after construction; false until then.
     */
    private boolean serviceResource;

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportContext#getFieldMap()
     */
    public Map getFieldMap()
    {
        return fieldMap;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportContext#getUrl()
     */
    public URL getUrl()
    {
        throw new RuntimeException("This method is deprecated. Use getTransportUri() instead.");
    }

    public TransportUri getTransportUri()
    {
        return transportUri;
    }

    public String getSoapAction()
    {
        // Reads the lowercase key soapaction, where initFields stores an incoming SOAPAction
        // property of any capitalisation.
        return (String)fieldMap.get("soapaction");
    }

    public void setSoapAction(String soapAction)
    {
        fieldMap.put(SOAPJMSConstants.SOAP_ACTION, soapAction);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportContext#getDriver()
     */
    public TransportDriver getDriver()
    {
        return transportDriver;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportContext#getEntityStore()
     */
    public TransportEntityStore getEntityStore()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.soap.api.transport.TransportContext#setEntityStore(com.tibco.xml.soap.api.transport.TransportEntityStore)
     */
    public void setEntityStore(TransportEntityStore entityStore)
    {
    }

    /**
     * Needs requestMessage and eventContext already assigned, as the constructor does; JMS and URI
     * errors propagate to the constructor's caller.
     */
    private void initFields() throws JMSException, MalformedURLException
    {
        String name = null;
        String header = null;
        Object value = null;

        Destination destination = requestMessage.getJMSDestination();

        for (Enumeration e = requestMessage.getPropertyNames(); e.hasMoreElements(); )
        {
            name = (String)e.nextElement();
            header = toMimeHeader(name);
            // Any capitalisation of soapaction is folded to lowercase; other names keep
            // jmsToMimeHeader's result, e.g. Content_Type becomes content-type while a custom
            // property MyProp stays MyProp.
            if (header.equalsIgnoreCase("soapaction"))
               header = header.toLowerCase();

            // The isFault property is read as a boolean and stored boxed; every other property is
            // read as a String, so non-string values arrive converted by the JMS provider.
            if (name.equals(SOAPJMSConstants.JMS_SOAPFAULT_PROPERTY)) {
                value = requestMessage.getBooleanProperty(name);
                fieldMap.put(header, value);
            }
            else {
                value   = requestMessage.getStringProperty(name);
                fieldMap.put(header, value);
            }
        }

        // Any destination that is not a Topic is treated as a Queue.
        if (destination instanceof Topic)
            transportUri = JmsURLUtils.createTransportUri(false, ((Topic)destination).getTopicName());
        else //queue
            transportUri = JmsURLUtils.createTransportUri(true, ((Queue)destination).getQueueName());


        SoftJmsPortAddress jmspa = null;
        // With a receiver configuration, the port address mirrors its destination, queue or topic
        // factory, selector, credentials and naming settings; a JMSPluginException is reported and
        // leaves null to be stored.
        if (eventContext != null && eventContext.evs != null)
        {
            ReceiverConfiguration cfg = eventContext.evs.getConfiguration();
            try {
            jmspa = new SoftJmsPortAddress(cfg.getDestinationName(),
                                          cfg.isQueue(),
                                          (cfg.isQueue() ? cfg.getConnectionConfiguration().getQueueFac() : cfg.getConnectionConfiguration().getTopicFac()),
                                          cfg.getSelector(),
                                          cfg.getConnectionConfiguration().getUsername(),
                                          cfg.getConnectionConfiguration().getPassword(),
                                          cfg.getConnectionConfiguration().getNamingUrl(),
                                          cfg.getConnectionConfiguration().getInitialContextFactory(),
                                          cfg.getConnectionConfiguration().getNamingEntries()
                                          );
            } catch (JMSPluginException e) {
                DebugUtils.report(e);
            }
        }
        else //dummy one ...
        {
            // Without a receiver configuration, a port address made of fixed literal values is
            // stored, so the jms:JmsPortAddress key is present in every case.
            jmspa = new SoftJmsPortAddress("dummy-temp",
                                           true, null,
                                           null,
                                           "dummy-user",
                                           "dummy-pw",
                                           "dummy-naming",
                                           "dummy-initial-context-factory",
                                           null);
        }

        fieldMap.put("jms:JmsPortAddress", jmspa);
    }

    private String toMimeHeader(String jmsHeader)
    {
        return JmsMessageUtils.jmsToMimeHeader(jmsHeader);
    }

    public Message getRequestMessage()
    {
        return requestMessage;
    }

    public JMSEventContext getEventContext()
    {
        return eventContext;
    }

    public void setServiceResourceEndpoint(boolean isService)
    {
        this.serviceResource = isService;
    }

    public boolean isServiceResource()
    {
        return serviceResource;
    }

    /**
     * Throws when the message's properties or destination cannot be read or the destination cannot
     * be turned into a transport URI.
     */
    public JmsTransportContext(Message message, TransportDriver driver, JMSEventContext eventContext) throws MalformedURLException, JMSException
    {
        this.requestMessage = message;
        this.transportDriver = driver;
        this.eventContext = eventContext;
        this.fieldMap = new HashMap();

        initFields();
    }
}
