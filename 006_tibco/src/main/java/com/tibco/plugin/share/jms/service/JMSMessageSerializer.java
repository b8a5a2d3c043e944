/*
 * Builds an outgoing JMS message from a sender request. The type string picks which Session
 * factory creates the message. If the request is not empty, group ID, group sequence and typed
 * user and dynamic properties are copied onto it. The body is then written according to the
 * concrete message kind: XML is streamed into map and stream messages through
 * JMSMsgXmlContentHandler, serialized to a string for XML text, or written as raw bytes. Object
 * bodies come either from a process-context lookup by key or from filtered Java deserialization.
 * One shared instance is handed out through getInstance.
 */
package com.tibco.plugin.share.jms.service;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.JMSMsgXmlContentHandler;
import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.MessageSerializer;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSInvalidInputException;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StringWriter;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

public class JMSMessageSerializer implements JMSDataConstants, MessageSerializer {
    /**
     * @see MessageSerializer#serialize(ProcessContext, javax.jms.Session,
     *      com.tibco.plugin.share.jms.SenderRequestMessage, java.lang.String)
     */
    @Override
    public Message serialize(
            ProcessContext context,
            javax.jms.Session session,
            SenderRequestMessage message,
            String messageType) throws JMSException, IOException, Exception, JMSPluginException {
        Message jmsMessage = null;
        // The type is matched by exact, case-sensitive equals, so a null type throws
        // NullPointerException and any unlisted type raises BW-JMS-100026. "Object Ref"/"Object"
        // and "Text"/"XML Text" share a message kind; the body step below tells each pair apart.
        if (messageType.equals("Bytes")) {
            jmsMessage = session.createBytesMessage();
        } else if (messageType.equals("Map")) {
            jmsMessage = session.createMapMessage();
        } else if (messageType.equals("Object Ref") || messageType.equals("Object")) {
            jmsMessage = session.createObjectMessage();
        } else if (messageType.equals("Stream")) {
            jmsMessage = session.createStreamMessage();
        } else if (messageType.equals("Text") || messageType.equals("XML Text")) {
            jmsMessage = session.createTextMessage();
        } else if (messageType.equals("Simple")) {
            jmsMessage = session.createMessage();
        } else {
            throw new JMSPluginException("BW-JMS-100026", messageType);
        }
        // Properties are copied only for a non-empty request; the body is written in either case.
        if (!message.isEmpty()) {
            String groupId = message.getStringProperty(JMS_PROPERTY_GROUP_ID_EN1);
            if (groupId != null && groupId.length() > 0) {
                jmsMessage.setStringProperty("JMSXGroupID", groupId);
            }
            // A missing sequence reads as -1, and only positive values are set, so both -1 and 0
            // leave JMSXGroupSeq unset.
            int groupSequence = message.getIntProperty(JMS_PROPERTY_GROUP_SEQ_EN1, -1);
            if (groupSequence > 0) {
                jmsMessage.setIntProperty("JMSXGroupSeq", groupSequence);
            }
            // User properties go first and dynamic properties second, so a dynamic property with
            // the same name is set last.
            addProperties(message.getUserProperties(), jmsMessage);
            addProperties(message.getDynamicProperties(), jmsMessage);
        }
        if (jmsMessage instanceof TextMessage) {
            if (messageType.equals("XML Text")) {
                XiNode xmlBody = message.getMessageBody();
                /**
                 * When a "Body" element has no child, serialize the element
                 * itself.
                 */
                XiNode b = XiChild.getFirstChild(xmlBody);
                // If there is no first child but the node itself is named Body, that element is
                // serialized; a null body leaves b null and writeXmlText writes an empty string.
                if (b == null && xmlBody != null && xmlBody.getName().getLocalName().equals("Body"))
                    b = xmlBody;
                writeXmlText((TextMessage) jmsMessage, b);
            } else {
                // A null string body becomes "", so a text message always has its text set.
                String body = message.getMessageBodyAsString();
                if (body != null) {
                    ((TextMessage) jmsMessage).setText(body);
                } else {
                    ((TextMessage) jmsMessage).setText("");
                }
            }
        } else if (jmsMessage instanceof MapMessage) {
            XiNode body = message.getMessageBody();
            if (body != null) {
                writeMapBody(session, (MapMessage) jmsMessage, body);
            }
        } else if (jmsMessage instanceof StreamMessage) {
            // An XML body takes priority; otherwise the raw body bytes go into the stream as a
            // single byte-array item.
            XiNode body = message.getMessageBody();
            if (body != null) {
                writeStreamBody(session, (StreamMessage) jmsMessage, body);
            } else {
                byte[] b = message.getMessageBodyAsBytes();
                ((StreamMessage) jmsMessage).writeBytes(b);
            }
        } else if (jmsMessage instanceof BytesMessage) {
            byte[] body = message.getMessageBodyAsBytes();
            ((BytesMessage) jmsMessage).writeBytes(body);
        } else if (jmsMessage instanceof ObjectMessage) {
            Object object = null;
            if (messageType.equals("Object Ref")) {
                String key = null;
                try {
                    // Any failure while reading the key is swallowed, so it ends in the same
                    // BW-JMS-100054 error as a missing key.
                    key = message.getMessageBodyAsString();
                } catch (Exception ignoreEx) {
                }
                if (key == null) {
                    throw new JMSInvalidInputException("BW-JMS-100054");
                }
                // The body string is only a key; the object sent is whatever the process context
                // returns for it.
                object = context.getCheckedObject(key);
            } else {
                byte[] bytes = message.getMessageBodyAsBytes();
                ObjectInputStream ois =
                        new ObjectInputStream(new ByteArrayInputStream(bytes));
                // Only classes of the Java platform (strings, numbers, dates, collections, arrays)
                // are read, unless the process-wide filter (jdk.serialFilter) already decides; any
                // other class is refused and the body is invalid input.
                if (ois.getObjectInputFilter() == null) {
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;!*"));
                }
                try {
                    // Any read failure, including a class refused by the filter, leaves object
                    // null, and the check below turns that into BW-JMS-100054.
                    object = ois.readObject();
                } catch (Exception e) {
                    object = null;
                }
                ois.close();
            }
            if (object == null) {
                throw new JMSInvalidInputException("BW-JMS-100054");
            }
            // A context lookup can return a non-serializable object, and only Serializable values
            // can go into an ObjectMessage.
            if (!(object instanceof Serializable)) {
                throw new JMSInvalidInputException("BW-JMS-100054");
            }
            ((ObjectMessage) jmsMessage).setObject((Serializable) object);
        }
        return jmsMessage;
    }

    /**
     * Each property's type name selects the matching typed setter, and the value string is parsed
     * into that type. For example, type "int" with value "42" sets int 42, while value "4x" throws
     * NumberFormatException to the caller. An unrecognized type name, or any other exception from
     * a typed setter, falls back to setting the raw string as an object property. A null array
     * adds nothing.
     */
    public static void addProperties(JMSUserProperty[] userProperties, Message msg)
            throws Exception {
        if (userProperties != null) {
            for (int i = 0; i < userProperties.length; i++) {
                String name = userProperties[i].getName().getLocalName();
                String type = userProperties[i].getType().getName();
                String val = userProperties[i].getValue();
                boolean processed = true;
                try {
                    if ("string".equals(type)) {
                        msg.setStringProperty(name, val);
                    } else if ("boolean".equals(type)) {
                        msg.setBooleanProperty(name, JMSMessageDeserializer.getBoolean(val));
                    } else if ("short".equals(type)) {
                        msg.setShortProperty(name, Short.parseShort(val));
                    } else if ("int".equals(type)) {
                        msg.setIntProperty(name, Integer.parseInt(val));
                    } else if ("long".equals(type)) {
                        msg.setLongProperty(name, Long.parseLong(val));
                    } else if ("float".equals(type)) {
                        msg.setFloatProperty(name, Float.parseFloat(val));
                    } else if ("double".equals(type)) {
                        msg.setDoubleProperty(name, Double.parseDouble(val));
                    } else if ("byte".equals(type)) {
                        msg.setByteProperty(name, Byte.parseByte(val));
                    } else {
                        processed = false;
                    }
                } catch (NumberFormatException nfe) {
                    // Rethrowing leaves processed true, so the finally block adds no fallback for
                    // a malformed number.
                    throw nfe;
                } catch (Exception ex) {
                    // Marking the property unprocessed makes the finally block store the string
                    // value instead; that fallback call can itself throw.
                    processed = false;
                } finally {
                    if (!processed) {
                        msg.setObjectProperty(name, val);
                    }
                }

            }
        }
    }

    private void writeMapBody(Session session, MapMessage message, XiNode body) throws Exception {
        // The content handler receives the XML serialization events and writes the entries into
        // the map message as they arrive.
        body.serialize(new JMSMsgXmlContentHandler(session, message));
    }

    private void writeStreamBody(Session session, StreamMessage message, XiNode body)
            throws Exception {
        body.serialize(new JMSMsgXmlContentHandler(session, message));
    }

    private void writeXmlText(TextMessage message, XiNode body) throws Exception {
        if (body != null) {
            StringWriter writer = new StringWriter();
            // The serialized XML text becomes the whole message text; a null node never reaches
            // this point.
            XiSerializer.serialize(body, writer, "UTF-8", true);
            message.setText(writer.toString());
        } else {
            message.setText("");
        }
    }

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static JMSMessageSerializer instance = null;

    /**
     * Private, so instances can only be obtained through getInstance.
     */
    private JMSMessageSerializer() {}

    public static MessageSerializer getInstance() {
        if (instance == null) {
            instance = new JMSMessageSerializer();
        }
        return instance;
    }
}
