// Stand-in for the host engine's API: the SOAP driver: writes a message's envelope into a transport message and sends it through the transport driver of its URL's scheme; a reply is read back into a SOAP message for the waiting application.
package com.tibco.xml.soap.impl;

import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DefaultSoapDriver implements SoapDriver {
    /** The action an application registered for any SOAP action is keyed under. */
    public static final String ANY_SOAP_ACTION = "*";

    protected final Map transports = new HashMap();
    /** The applications (soaplets) of each (path, SOAP action) pair. */
    protected Map m_applicationRegistry = new HashMap();

    public void registerTransportDriver(TransportDriver driver, String scheme) {
        transports.put(scheme, driver);
    }

    protected TransportDriver getTransportDriver(String scheme) {
        return (TransportDriver) transports.get(scheme);
    }

    public TransportContext createTransportContext(TransportUri uri) {
        TransportDriver driver = getTransportDriver(uri.getScheme());
        return driver == null ? null : driver.createTransportContext(uri);
    }

    public void sendMessage(SoapMessage message) throws IOException {
        TransportMessage tm = toTransportMessage(message);
        driverFor(tm).sendMessage(tm);
    }

    public void sendMessage(final SoapMessage message, final SoapApplication application, int timeout) throws IOException {
        TransportMessage tm = toTransportMessage(message);
        driverFor(tm).sendMessage(tm, new TransportApplication() {
            public void processMessage(TransportMessage reply) {
                try {
                    application.processMessage(DefaultSoapDriver.this, createSoapMessage(reply));
                } catch (Exception e) {
                    application.processReplyException(reply.getTransportContext(), e);
                }
            }

            public void processReplyException(TransportContext context, Exception e) {
                application.processReplyException(context, e);
            }
        }, timeout);
    }

    public void noResponse(TransportContext context) throws IOException {
        context.getDriver().noResponse(context);
    }

    private TransportDriver driverFor(TransportMessage tm) throws IOException {
        String scheme = tm.getTransportContext().getTransportUri().getScheme();
        TransportDriver driver = getTransportDriver(scheme);
        if (driver == null) {
            throw new IOException("No transport driver for url protocol \"" + scheme + '"');
        }
        return driver;
    }

    protected TransportMessage toTransportMessage(SoapMessage message) {
        DefaultTransportMessage tm = new DefaultTransportMessage();
        tm.setTransportContext(message.getTransportContext());
        TransportEntity body = writeSoapEnvelope(message);
        tm.setBody(body);
        tm.setAttachments(message.getAttachments());
        // with attachments the envelope is the MIME package's root part: the one its content type's "start" names
        String type = message.getTransportContext() == null ? null
                : com.tibco.xml.soap.helpers.TransportContextHelper.getStringValue(message.getTransportContext(), "content-type");
        if (tm.getAttachments().hasNext() && type != null && type.toLowerCase().startsWith("multipart/")) {
            try {
                body.setContentID(new javax.mail.internet.ContentType(type).getParameter("start"));
            } catch (javax.mail.internet.ParseException e) {
            }
        }
        tm.setFault(message.isFault());
        return tm;
    }

    /** The envelope as UTF-8 bytes: text/xml for SOAP 1.1, application/soap+xml for 1.2. */
    public TransportEntity writeSoapEnvelope(SoapMessage message) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            SoapMessageHelper.writeMessageBody(message, out, "UTF-8");
            DefaultTransportEntity entity = new DefaultTransportEntity();
            entity.setContent(out.toByteArray());
            entity.setContentType((SoapMessageHelper.SOAP12.equals(message.getVersion()) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
            return entity;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A received transport message read into a SOAP message (its envelope parsed). */
    protected SoapMessage createSoapMessage(TransportMessage message) throws SAXException, IOException {
        DefaultSoapMessage soap = new DefaultSoapMessage();
        soap.setTransportContext(message.getTransportContext());
        SoapMessageHelper.parseMessageBody(new ByteArrayInputStream(message.getBody().getContent()), null, soap);
        soap.setAttachments(message.getAttachments());
        return soap;
    }
}
