/*
 * Converts between JMS messages and SOAP transport messages in both directions. Inbound,
 * createTransportMessage wraps a JMS message in a JmsTransportMessage with a transport context.
 * updateTransportMessage then reads the bytes, stream or text payload and parses it as MIME, using
 * the context's field map as the top-level headers. createSoapMessage turns the resulting body
 * into a HeldSoapMessage. Outbound, createTransportMessage(SoapMessage) records the SOAP version
 * and writes the envelope, getBytes renders body and attachments as MIME content without its
 * top-level headers, and getUserProperties turns the same field map into JMS user properties; that
 * field map is the state these methods share.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MimeMessageFactory;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.net.mime.OutputBodyMimePart;
import com.tibco.net.mime.OutputContainerMimePart;
import com.tibco.net.mime.PartInputStream;
import com.tibco.plugin.share.attachments.mime.MimeHeadersHelper;
import com.tibco.plugin.share.http.wssdk.HeldSoapMessage;
import com.tibco.plugin.share.http.wssdk.MyBaseSoapDriver;
import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.service.JmsTransportMessage;
import com.tibco.spin.utils.WsConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.MimeHelper;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.xml.sax.SAXException;

public class JmsMessageUtils implements WsConstants
{
    /**
     * Maps a JMS property name to its MIME header name through
     * SOAPJMSConstants.JMS_TO_MIME_HEADERS, matching case-sensitively; e.g. "Content_Type" becomes
     * "content-type", while an unlisted name such as "SoapAction" comes back unchanged.
     */
    public static String jmsToMimeHeader(String jmsName)
    {
        String retval = jmsName;
        for (int i = 0; i < SOAPJMSConstants.JMS_TO_MIME_HEADERS.length; i++)
        {
            if (jmsName.equals(SOAPJMSConstants.JMS_TO_MIME_HEADERS[i][0]))
                retval = SOAPJMSConstants.JMS_TO_MIME_HEADERS[i][1];
        }
        return retval;
    }

    /** Builds the JMS user properties from the transport context of the SoapMessage.
     */
    public static JMSUserProperty[] getUserProperties(SoapMessage soapMessage, boolean omitSOAPAction)
    {
        TransportContext context = soapMessage.getTransportContext();
        return getUserProperties(context, omitSOAPAction);
    }

    /**
     * The array length follows the inputs: two entries (content type, MIME version) when
     * omitSOAPAction is true, three with SOAPAction otherwise, one more when the security
     * user-information key is present (checked only on the SOAPAction path), plus one per element
     * of jms:customProperties; e.g. SOAPAction included, security key present and two custom
     * properties gives 3+1+2 = 6.
     */
    public static JMSUserProperty[] getUserProperties(TransportContext context, boolean omitSOAPAction)
    {
        Map map = context.getFieldMap();
        JMSUserProperty[] properties = null;
        if (!omitSOAPAction)
        {
            properties = new JMSUserProperty[3];
        }
        else
        {
            properties = new JMSUserProperty[2];
        }

        // Reads the lowercase keys content-type and mime-version, which is how jmsToMimeHeader
        // names the incoming Content_Type and Mime_Version properties.
        String contentType = (String) map.get("content-type");
        String soapContentType = (String) map.get("soap:version");
        // A missing or empty content type falls back to the default for the recorded SOAP version:
        // the SOAP 1.2 envelope namespace selects soap12, and anything else, including no recorded
        // version, selects soap11.
        if (contentType == null || contentType.length() == 0)
        {
            // if undefined, use the content type of the soap version
            if(null != soapContentType &&
               soapContentType.equals("http://www.w3.org/2003/05/soap-envelope"))
            {
                 contentType = MimeHeadersHelper.getContentType("jms","soap12",false);
            }
            else
            {
                contentType = MimeHeadersHelper.getContentType("jms","soap11",false);
            }
        }
         // Property names use the JMS-side spellings from SOAPJMSConstants, the reverse direction
         // of jmsToMimeHeader.
         properties[0] = new JMSUserProperty(ExpandedName.makeName(SOAPJMSConstants.JMS_CONTENT_TYPE),
                                            XSDL.STRING,
                                            contentType);

        String mimeVersion = (String) map.get("mime-version");
        if (mimeVersion == null || mimeVersion.length() == 0)
            mimeVersion = "1.0";
        properties[1] = new JMSUserProperty(ExpandedName.makeName(SOAPJMSConstants.JMS_MIME_VERSION),
                                            XSDL.STRING,
                                            mimeVersion);

        if (!omitSOAPAction)
        {
            String soapAction = context.getSoapAction();
            if (soapAction == null)
                soapAction = "";
            // The action is always sent wrapped in double quotes, so a missing action becomes a
            // pair of empty quotes and urn:op becomes "urn:op"; quotes already present are not
            // checked for.
            soapAction = "\"" + soapAction + "\"";
            properties[2] = new JMSUserProperty(ExpandedName.makeName(SOAPJMSConstants.SOAP_ACTION),
                                                XSDL.STRING,
                                                soapAction);

            //add secureInfo
            String securityUserProperty = "com.tibco.security.userinformation";
            ExpandedName secureInfo = ExpandedName.makeName(securityUserProperty);
            // The security entry is appended by copying into an array one longer, so it sits after
            // SOAPAction.
            if (map.containsKey(securityUserProperty))
            {
                JMSUserProperty[] old = properties;
                properties = new JMSUserProperty[old.length+1];
                System.arraycopy(old, 0, properties, 0, old.length);
                properties[properties.length-1] = new JMSUserProperty(secureInfo,
                                                                      XSDL.STRING,
                                                                      (String)map.get(securityUserProperty));
            }
        }

        //add custom properties
        ArrayList customProperties = (ArrayList)map.get("jms:customProperties");
        // Custom properties are appended last in list order; each element must be a
        // JMSUserProperty or the cast throws ClassCastException, and an empty list just yields a
        // same-length copy.
        if (customProperties != null)
        {
            JMSUserProperty[] old = properties;
            properties = new JMSUserProperty[old.length+customProperties.size()];
            System.arraycopy(old, 0, properties, 0, old.length);

            for (int i=0; i<customProperties.size(); i++)
            {
               properties[old.length+i] = (JMSUserProperty)customProperties.get(i);
            }


        }

        return properties;
    }

    public static TransportMessage createTransportMessage(Message jmsMessage, TransportContext transportContext)
       throws JMSException, IOException
    {
        TransportMessage retval = new JmsTransportMessage();
        // The context is set before updateTransportMessage runs because parsing reads its field
        // map as the MIME headers.
        retval.setTransportContext(transportContext);
        return updateTransportMessage(jmsMessage, retval);
    }

    public static TransportMessage createTransportMessage(Message jmsMessage, TransportDriver transportDriver, JMSEventContext eventContext)
       throws JMSException, IOException
    {
        TransportMessage retval = new JmsTransportMessage();
        // The new JmsTransportContext copies the message's JMS properties into its field map
        // before the payload is parsed against them.
        retval.setTransportContext(new JmsTransportContext(jmsMessage, transportDriver, eventContext));
        return updateTransportMessage(jmsMessage, retval);
    }

    public static TransportMessage createTransportMessage(Message jmsMessage, TransportDriver transportDriver, JMSEventContext eventContext, boolean isInbound)
       throws JMSException, IOException
    {
        TransportMessage retval = new JmsTransportMessage();
        JmsTransportContext tc = new JmsTransportContext(jmsMessage, transportDriver, eventContext);
        // Marks the context as an inbound service endpoint; the flag is only stored and read back
        // through isServiceResource.
        tc.setServiceResourceEndpoint(isInbound);
        retval.setTransportContext(tc);

        return updateTransportMessage(jmsMessage, retval);
    }

    /**
     * The message must already hold a transport context, whose field map is passed to
     * MimeMessageFactory as the top-level headers, so the payload is parsed as MIME body only;
     * bytes, stream and text messages are accepted and any other type throws IOException.
     */
    public static TransportMessage updateTransportMessage(Message jmsMessage, TransportMessage transportMessage)
       throws JMSException, IOException
    {
        TransportContext transportContext = transportMessage.getTransportContext();

        if (jmsMessage instanceof BytesMessage)
        {
            // Reads the body in 2048-byte chunks; a read returning fewer bytes than the buffer, or
            // -1, ends the loop, e.g. a 5000-byte body takes reads of 2048, 2048 and 904.
            int buffsize = 2048;
            byte[] buff = new byte[buffsize];
            int len = 1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (len > 0)
            {
                len = ((BytesMessage)jmsMessage).readBytes(buff);
                if (len > 0)
                {
                    baos.write(buff, 0 , len);
                    baos.flush();
                }
                if (len < buffsize)
                    len = -1;
            }

            baos.close();
            transportMessage.setMimeContent(MimeMessageFactory.parseMimeMessage(transportContext.getFieldMap(),
                                                                                new ByteArrayInputStream(baos.toByteArray()),
                                                                                -1));

        }
        else if (jmsMessage instanceof StreamMessage)
        {
            byte[] buff = null;

            // The stream message must carry its whole payload as a single byte[] object, otherwise
            // the cast throws ClassCastException.
            buff = (byte[]) ((StreamMessage)jmsMessage).readObject();
            transportMessage.setMimeContent(MimeMessageFactory.parseMimeMessage(transportContext.getFieldMap(),
                                                                                new ByteArrayInputStream(buff),
                                                                                -1));
        }
        else if (jmsMessage instanceof TextMessage)
        {
            byte[] buff = null;
            // Text payloads are converted to UTF-8 bytes before MIME parsing.
            buff = ((TextMessage)jmsMessage).getText().getBytes("utf-8");
            transportMessage.setMimeContent(MimeMessageFactory.parseMimeMessage(transportContext.getFieldMap(),
                                                                                new ByteArrayInputStream(buff),
                                                                                -1));
        }
        else
        {
            throw new IOException("Unsupported JMS message type. SOAP/JMS supports the following messages types: BytesMessage and StreamMessage");
        }

        return transportMessage;
    }

    /**
     * Prints the message and, for a bytes message, up to 3000 body bytes decoded with the platform
     * charset; JMS errors are swallowed, and the read advances the bytes message's read position.
     */
    public static void print(Message msg)
    {
        try
        {
            System.out.println(msg.toString());
            if (msg instanceof BytesMessage)
            {
                byte[] buff = new byte[3000];
                ((BytesMessage)msg).readBytes(buff);
                System.out.println(new String(buff));
            }
        }
        catch(JMSException e)
        {
        }
    }

    /**
     * Prints a labelled dump of every key=value pair in the map to standard output.
     */
    public static void printHeaders(String comment, Map map)
    {
        System.out.println("["+comment+"]");
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            Object header = it.next();
            System.out.println(header + "="+map.get(header));
        }
    }

    /**
     * Building the transport message also stores the SOAP version in the context's field map.
     */
    public static byte[] getBytes(SoapMessage soapMessage) throws IOException
    {
        return getBytes(createTransportMessage(soapMessage));
    }

    /**
     * The whole MIME part is written to memory with its headers, the header block is then parsed
     * off, and only the remaining content bytes are returned; the content type reaches the
     * receiver separately as a JMS property (see getUserProperties).
     */
    public static byte[] getBytes(TransportMessage transportMessage) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String contentType = (String) transportMessage.getTransportContext().getFieldMap().get("content-type");
        String boundary = null;
        // A multipart content type is written as a container holding the body first, then each
        // attachment, all as binary parts; the boundary is taken from the content-type parameter
        // so the parts match the header sent, and a fixed default boundary is used when there is
        // none.
        if (contentType != null && contentType.startsWith("multipart"))
        {
            String[] str = MimeCodec.parseHeaderParameters(contentType);
            for (int i=0; i<str.length; i++)
            {
                if (str[i].startsWith("boundary"))
                {
                    // Drops the parameter name and the character after it, then any surrounding
                    // quotes; e.g. boundary="abc" gives value abc, boundary --abc, and
                    // substring(2) hands abc to setBoundary.
                    String value = str[i].substring("boundary".length()+1).trim();
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
                        value = value.substring(1, value.length()-1);
                    boundary = "--"+value;
                    break;
                }
            }
            OutputContainerMimePart outMimePart = (OutputContainerMimePart) (Object) MimeMessageFactory.createOutputMimePart(null, contentType);
            outMimePart.setBoundary(boundary != null ? boundary.substring(2) : "_NextPart_000_0002_01C3E1CC.3BB37320");
            outMimePart.addPart(createInnerBodyMimePart(transportMessage.getBody()));

            // The attachment iterator is drained here, so the message is given a fresh iterator
            // over the copied list and later readers still see every attachment.
            ArrayList parts = new ArrayList();
            Iterator it = transportMessage.getAttachments();
            while (it.hasNext())
            {
                parts.add(it.next());
            }

            for (Iterator i = parts.iterator(); i.hasNext(); )
            {
                outMimePart.addPart(createInnerBodyMimePart((TransportEntity)i.next()));
            }

            transportMessage.setAttachments(parts.iterator());
            outMimePart.setOutputStream(baos);
            outMimePart.writeHeaders();
            outMimePart.writePart();
        }
        else
        {
            boundary = "\n\n";
            // Single-part content is written as one MIME part built by MimeHelper from the
            // transport message.
            MutableBodyMimePart outMimePart = MimeHelper.createMimePart(transportMessage);
            outMimePart.setOutputStream(baos);
            outMimePart.writeHeaders();
            outMimePart.writePart();
        }

        Map headerFields = new HashMap();

        // strip the MIME headers, only the content is returned
        PartInputStream pis = new PartInputStream(new ByteArrayInputStream(baos.toByteArray()));
        MimeCodec.extractHeaders(pis, headerFields, -1);
        baos.close();

        // The content length is taken from available() once the headers are consumed, and one read
        // copies it.
        int bytesLefty = pis.available();
        byte[] bytes = new byte[bytesLefty];
        pis.read(bytes);

        return bytes;
    }

    /**
     * Wraps a transport entity as an output MIME part with its content stream, type, content ID
     * and extra headers, using binary transfer encoding so content is written without re-encoding.
     */
    public static MutableBodyMimePart createInnerBodyMimePart(TransportEntity transportEntity)
    {
        OutputBodyMimePart part = (OutputBodyMimePart) (Object) MimeMessageFactory.createOutputMimePart(null, transportEntity.getContentType());
        part.setContent(transportEntity.getContentStream());
        part.setType(transportEntity.getContentType());
        part.setId(transportEntity.getContentID());
        part.setTransferEncoding("binary");
        part.setExtraHeaders(transportEntity.getAdditionalHeaders());
        return part;
    }

    public static TransportMessage createTransportMessage(SoapMessage message)
    {
        TransportMessage retval  = new DefaultTransportMessage();
        // The version is recorded before the context is handed on, so getUserProperties can choose
        // a default content type from soap:version.
        setSoapVersion(message);
        retval.setTransportContext(message.getTransportContext());
        retval.setBody(MyBaseSoapDriver.writeEnvelope(message));
        retval.setAttachments(message.getAttachments());
        retval.setFault(SoapMessageHelper.isFault(message));
        return retval;
    }

    private static void setSoapVersion(SoapMessage message)
    {
        String v = message.getVersion();
        message.getTransportContext().getFieldMap().put("soap:version", v);
    }

    /**
     * Keeps the raw body bytes in the HeldSoapMessage, then parses the envelope into it and
     * carries the context and attachments across.
     */
    public static SoapMessage createSoapMessage(TransportMessage transportMessage) throws SAXException, IOException
    {
        HeldSoapMessage retval = new HeldSoapMessage();

        retval.setTransportContext(transportMessage.getTransportContext());
        retval.copyContent(transportMessage.getBody().getContent());
        parseSoapEnvelope(transportMessage.getBody(), retval);

        retval.setAttachments(transportMessage.getAttachments());
        return retval;
    }

    /**
     * Parses the entity's content as a SOAP envelope in the charset named by its content type, or
     * with null when none is declared.
     */
    public static void parseSoapEnvelope(TransportEntity entity, SoapMessage soapMessage) throws SAXException, IOException
    {
        SoapMessageHelper.parseMessageBody(
            new ByteArrayInputStream(entity.getContent()),
            getBodyEncoding(entity),
            soapMessage
        );
    }

    /**
     * Takes the first charset parameter of the content type and maps it to a Java encoding name;
     * e.g. text/xml; charset="UTF-8" splits into two tokens, the quoted value is unquoted to UTF-8
     * and then mapped, and null is returned when there is no content type or no charset.
     */
    protected static String getBodyEncoding(TransportEntity msgBody)
    {
        String retval = null;
        String contentType = msgBody.getContentType();
        if (contentType == null)
            return null;
        StringTokenizer st = new StringTokenizer(contentType, ";");
        while (st.hasMoreTokens())
        {
            String current = st.nextToken().trim();
            if (current.startsWith("charset"))
            {
                retval = current.substring(current.indexOf('=')+1).trim();

                if (retval.startsWith("\""))
                    retval = retval.substring(1, retval.length()-1);

                retval = XMLStreamReader.getJavaEncodingName(retval);
                break;
            }
        }

        return retval;
    }
}
