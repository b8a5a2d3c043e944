/*
 * Turns a received JMS message into an XiNode document whose root element is described by the
 * caller's output schema element. messageToXiNode drives the work. It appends a headers element,
 * then the standard and user property elements, then a body element chosen by the message's JMS
 * type, then dynamic properties, and finally wraps the root in a new document. Map and stream
 * bodies are streamed through an XiBuilder by recursive writers that walk either the schema's
 * child elements or the map's own entries, converting each value with the small to* helpers. XML
 * text bodies are parsed by a per-thread parser, the only static state the methods share.
 */
package com.tibco.plugin.share.jms.service;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.sdk.tools.DateTimeParser;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageEOFException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.xml.sax.InputSource;

/**
 * This class is used to deserialize JMS messages into XiNode data
 */
public class JMSMessageDeserializer implements JMSDataConstants {

    /**
     * Builds the output in a fixed order (headers, standard properties, user properties, body,
     * dynamic properties), so the root's children appear in that order. outputElement names the
     * root and supplies the namespace bound to prefix jms1, and bodyElement describes a map,
     * stream or XML text body. messageType is consulted only for TextMessage bodies, and
     * bodyAsString only for MapMessage bodies. Reading a BytesMessage or StreamMessage body
     * advances its JMS read position, so a second call on the same message without a reset sees
     * less body or none.
     */
    public static XiNode messageToXiNode(Message msg, SmElement outputElement, SmElement bodyElement,
			SmElement propertyElement, SmElement userPropertyElement,
			String messageType, RepoAgent repoAgent, boolean bodyAsString)
			throws JMSException, IOException, Exception {

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode root = xiFactory.createElement(outputElement.getExpandedName());
        String propertyNamespace = outputElement.getNamespace();
        // The root carries its own namespace under prefix jms1. When that namespace differs from
        // the plugin namespace, jms2 is declared for the plugin namespace too, because the
        // standard property elements below are qualified with it. When the two match, the single
        // declaration covers both.
        root.setNamespace(xiFactory.createNamespace("jms1", propertyNamespace));
        if (!"http://www.tibco.com/namespaces/tnt/plugins/jms".equals(propertyNamespace)) {
            root.setNamespace(xiFactory.createNamespace("jms2", "http://www.tibco.com/namespaces/tnt/plugins/jms"));
        }

        appendHeaders(root, msg);
        // Standard properties are qualified with the plugin namespace, while user properties pass
        // null and so get unqualified element names. Either call adds nothing when its schema
        // element is null.
        appendProperties(root, propertyElement, JMS_PROPERTIES_EN, "http://www.tibco.com/namespaces/tnt/plugins/jms", msg);
        appendProperties(root, userPropertyElement, JMS_USER_PROPERTIES_EN, null, msg);

        XiNode childNode = null;
        if (msg instanceof MapMessage) {
        	if (bodyAsString) {
                // With bodyAsString the map is rendered as XML text, and that text, not a tree,
                // becomes the string content of the body element.
                String bodyAsXMLText = MapMessageHandler.convertMapMessage(msg);
                StringReader text = new StringReader(bodyAsXMLText);
                InputSource xmlText = new InputSource(text);
    
                ((XiParser) parserThreadLocal.get()).parse(xmlText);
                XiFactory factory = XiFactoryFactory.newInstance();
                childNode = factory.createElement(JMS_MESSAGE_BODY_EN);
                childNode.appendText(bodyAsXMLText);
        	} else {
        		// Otherwise the map entries are written as typed child elements matching
        		// bodyElement.
        		childNode = mapMessageToNode((MapMessage) msg, bodyElement);
        	}
            root.appendChild(childNode);
        } else if (msg instanceof StreamMessage) {
        	root.appendChild(streamMessageToNode((StreamMessage) msg, bodyElement));
        } else if (msg instanceof ObjectMessage) {
            // The body of an object message is not converted
        } else if (msg instanceof BytesMessage) {
            // The body is copied in 2048-byte chunks, and a read shorter than the buffer ends the
            // loop. readBytes returns -1 once nothing is left. For a 5000-byte body the reads
            // return 2048, 2048 and 904, and the 904 stops the loop. For exactly 4096 bytes the
            // third read returns -1, which is also below 2048.
            int numberOfBytes = 2048;

            // Starts at 1 only so that the loop body runs at least once.
            int numberBytesReadThisTime = 1;
            byte[] readByteArrayForTNT = new byte[numberOfBytes];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (numberBytesReadThisTime > 0) {
                numberBytesReadThisTime = ((BytesMessage) msg).readBytes(readByteArrayForTNT);
                if (numberBytesReadThisTime > 0) {
                    baos.write(readByteArrayForTNT, 0, numberBytesReadThisTime);
                    baos.flush();
                }
                if (numberBytesReadThisTime < numberOfBytes) {
                    // End of buffer.
                    numberBytesReadThisTime = -1;
                }

            }
            baos.close(); // no effect.

            root.appendChild(xiFactory.createElement(JMSDataConstants.JMS_MESSAGE_BODY_EN));
            // The collected bytes become the binary value of the body element; an empty body
            // yields an empty array.
            XiChild.setBytes(root, JMSDataConstants.JMS_MESSAGE_BODY_EN, baos.toByteArray());

        } else if (msg instanceof TextMessage) {
            // Only the exact label XML Text makes the text be parsed into a tree shaped by
            // bodyElement. Any other label stores the text verbatim as the body's string value.
            if (messageType.equals("XML Text")) {
                root.appendChild(textBodyToNode(((TextMessage) msg), bodyElement));
            } else {
                root.appendChild(xiFactory.createElement(JMSDataConstants.JMS_MESSAGE_BODY_EN));
                String textBody = ((TextMessage) msg).getText();
                XiChild.setString(root, JMSDataConstants.JMS_MESSAGE_BODY_EN, textBody);
            }
        }

        // Dynamic properties
        DynamicPropertiesUtils.appendDynamicProperties(root, msg,
                DynamicPropertiesUtils.getAddedProperties(propertyElement, userPropertyElement, msg));

        // The root is placed under a fresh document node, and the caller receives the document
        // rather than the root element.
        XiNode newDocument = xiFactory.createDocument();
        newDocument.appendChild(root);

        return newDocument;
    }

    /**
     * Holds one DefaultXiParser per thread, created on that thread's first get, so concurrent
     * conversions never share a parser instance. Because the ThreadLocal is raw, callers cast its
     * result to XiParser.
     */
    private static ThreadLocal parserThreadLocal = new ThreadLocal() {
        protected Object initialValue() {
            return new DefaultXiParser();
        }
    };

    /**
     * Appends the headers element to parent before filling it, so it sits at parent's current end.
     * Message ID, timestamp, expiration, redelivered flag, priority and the delivery mode element
     * are always written. Destination is written only for a Queue or a Topic, and reply-to,
     * correlation ID and type only when they are non-null.
     */
    public static void appendHeaders(XiNode parent, Message jmsMessage) throws Exception {

        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode headerNode = factory.createElement(JMS_HEADERS_EN);
        parent.appendChild(headerNode);

        Destination dest = jmsMessage.getJMSDestination();
        // Only the destination's name is kept, so a queue and a topic with the same name produce
        // identical output.
        if (dest instanceof Queue) {
            headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_DESTINATION_EN));
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_DESTINATION_EN, ((Queue) dest).getQueueName());
        } else if (dest instanceof Topic) {
            headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_DESTINATION_EN));
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_DESTINATION_EN, ((Topic) dest).getTopicName());
        }

        dest = jmsMessage.getJMSReplyTo();
        if (dest != null) {
            if (dest instanceof Queue) {
                headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_REPLY_TO_EN));
                XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_REPLY_TO_EN, ((Queue) dest).getQueueName());
            } else if (dest instanceof Topic) {
                headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_REPLY_TO_EN));
                XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_REPLY_TO_EN, ((Topic) dest).getTopicName());
            }
        }

        // In JMS, 1 and 2 are the NON_PERSISTENT and PERSISTENT delivery modes. A mode not matched
        // below still leaves an empty delivery mode element, because the element is appended
        // before the switch.
        int mode = jmsMessage.getJMSDeliveryMode();
        headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_DELIVERY_MODE_EN));
        switch (mode) {
        case 1:
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_DELIVERY_MODE_EN,
                    "NON_PERSISTENT");
            break;
        case 2:
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_DELIVERY_MODE_EN,
                    "PERSISTENT");
            break;
        case 22:
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_DELIVERY_MODE_EN,
                    "RELIABLE_DELIVERY");
            break;
        default:
        }

        headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_MESSAGE_ID_EN));
        XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_MESSAGE_ID_EN, jmsMessage.getJMSMessageID());
        headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_TIMESTAMP_EN));
        // Timestamp and expiration are the JMS millisecond values written as longs. An expiration
        // of 0, JMS's marker for a message that never expires, is written as 0.
        XiChild.setLong(headerNode, JMSDataConstants.JMS_HEADER_TIMESTAMP_EN, jmsMessage.getJMSTimestamp());
        headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_EXPIRATION_EN));
        XiChild.setLong(headerNode, JMSDataConstants.JMS_HEADER_EXPIRATION_EN, jmsMessage.getJMSExpiration());
        headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_REDELIVERED_EN));
        XiChild.setBoolean(headerNode, JMSDataConstants.JMS_HEADER_REDELIVERED_EN, jmsMessage.getJMSRedelivered());
        headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_PRIORITY_EN));
        XiChild.setInt(headerNode, JMSDataConstants.JMS_HEADER_PRIORITY_EN, jmsMessage.getJMSPriority());

        String cdIdStr = jmsMessage.getJMSCorrelationID();
        if (cdIdStr != null) {
            headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_CORRELATION_ID_EN));
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_CORRELATION_ID_EN, cdIdStr);
        }

        String type = jmsMessage.getJMSType();
        if (type != null) {
            headerNode.appendChild(factory.createElement(JMSDataConstants.JMS_HEADER_TYPE_EN));
            XiChild.setString(headerNode, JMSDataConstants.JMS_HEADER_TYPE_EN, type);
        }
    }

    /**
     * Writes one child under a new propsLocalName element for each element declared in property's
     * type that the message actually carries, in schema order. Each value is read with the JMS
     * getter that matches the schema type name, so the provider's property conversion rules apply.
     * For example, an int schema element reads a string property 42 as 42.
     */
    public static void appendProperties(XiNode parent, SmElement property, ExpandedName propsLocalName,
            String propsPrefixNameSpace, Message jmsMessage) throws Exception {

        XiFactory factory = XiFactoryFactory.newInstance();
        String propertyName;
        ExpandedName exNameForSetType;
        if (property != null) {
            XiNode headerNode = factory.createElement(propsLocalName);
            parent.appendChild(headerNode);
            Iterator iter = SmElementsInContextBuilder.getElements(property.getType());
	        while (iter.hasNext()) {
	            SmElement propElement= (SmElement) iter.next();
	            propertyName = propElement.getName();
	            // Checking propertyExists first means a missing property produces no element at
	            // all, instead of a default value or an error from a typed getter.
	            if (!jmsMessage.propertyExists(propertyName)) {
	                continue;
	            }
	                
	            // A null namespace gives unqualified names, which is the user property case. Any
	            // other value qualifies the name with that namespace.
	            if (propsPrefixNameSpace == null) {
	                exNameForSetType = ExpandedName.makeName(propertyName);
	            } else {
	                exNameForSetType = ExpandedName.makeName(propsPrefixNameSpace, propertyName);
	            }
	            
	            // The child is appended before its value is read. A null string, a schema type not
	            // listed below, or a failed conversion therefore leaves an element with no value.
	            headerNode.appendChild(factory.createElement(exNameForSetType));
	            String theValType = propElement.getType().getName();
	            
	            // Numeric getters throw NumberFormatException when a string property cannot be
	            // parsed, for example abc read as int. That exception is caught here so the
	            // remaining properties are still written.
	            try {
	                
	                if("string".equals(theValType)) {
	                    // A null string value is left unset rather than written as text.
	                    String stringValue = jmsMessage.getStringProperty(propertyName);
	                    if (stringValue != null) {
	                        XiChild.setString(headerNode, exNameForSetType, stringValue);
	                    }
	                }
	                else if("boolean".equals(theValType)){
	                    XiChild.setBoolean(headerNode, exNameForSetType, jmsMessage.getBooleanProperty(propertyName));
	                    
	                }
	                else if("short".equals(theValType)){
	                    XiChild.setShort(headerNode, exNameForSetType, jmsMessage.getShortProperty(propertyName));
	                }
	                else if("int".equals(theValType)){
	                    XiChild.setInt(headerNode, exNameForSetType, jmsMessage.getIntProperty(propertyName));
	                    
	                }
	                else if("long".equals(theValType)){
	                    XiChild.setLong(headerNode, exNameForSetType, jmsMessage.getLongProperty(propertyName));
	                    
	                }
	                else if("float".equals(theValType)){
	                    XiChild.setFloat(headerNode, exNameForSetType, jmsMessage.getFloatProperty(propertyName));
	                    
	                }
	                else if("double".equals(theValType)){                    
	                    XiChild.setDouble(headerNode, exNameForSetType, jmsMessage.getDoubleProperty(propertyName));
	                    
	                }
	                else if("byte".equals(theValType)){                    
	                    XiChild.setByte(headerNode, exNameForSetType, jmsMessage.getByteProperty(propertyName));                    
	                }
	            } catch (NumberFormatException e) {
	            }          
	        }
        }
    }

    /**
     * Parses the text body with this thread's parser and wraps the result in a body element.
     * Exceptions from getText or from the parser propagate to the caller.
     */
    private static XiNode textBodyToNode(TextMessage messageText, SmElement bodySchema) throws Exception {
        String messageBodyAsLiteralString = messageText.getText();

        StringReader text = new StringReader(messageBodyAsLiteralString);
        InputSource xmlText = new InputSource(text);

        XiNode tempNode = ((XiParser) parserThreadLocal.get()).parse(xmlText);

        //	If the parsed root element already is the body element it is used as is.
        //	Otherwise its children are moved under a new element created
        //	for the body schema.
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode bodyNode = factory.createElement(JMS_MESSAGE_BODY_EN);
        XiNode bodyNodeForAddingChild = factory.createElement(bodySchema.getExpandedName());
        XiNode tempNodeChild = tempNode.getFirstChild();
        // The parsed root element is detached from its document before it is moved, so it has only
        // one parent. With bodySchema named order, the text <order><id/></order> is appended
        // whole, while <req><id/></req> yields <order><id/></order> and the req wrapper is
        // dropped.
        tempNode.removeChild(tempNodeChild);

        // A schema element without an expanded name always takes the re-parenting branch.
        if ((bodySchema.getExpandedName() != null) && 
        		bodySchema.getExpandedName().equals(tempNodeChild.getName())) {
            bodyNode.appendChild(tempNodeChild);
    
        } else {
            Iterator iter = XiChild.getIterator(tempNodeChild);
            while (iter.hasNext()) {
                XiNode tempChildRemoveFromTempRoot = (XiNode) iter.next();
                tempNodeChild.removeChild(tempChildRemoveFromTempRoot);
                bodyNodeForAddingChild.appendChild(tempChildRemoveFromTempRoot);
            }
            bodyNode.appendChild(bodyNodeForAddingChild);
        }
        return bodyNode;
    }
    
    /**
     * Streams the message's values into an XiBuilder inside a wrapper element for schemaElm,
     * copies the built tree, and moves the wrapper's children into a fresh parentless element of
     * the same name. That element is returned, and the builder's document and the copy are both
     * discarded.
     */
    private static XiNode streamMessageToNode(StreamMessage msg, SmElement schemaElm)
			throws Exception {

		XiBuilder builder = new XiBuilder();

		builder.startDocument();
		// The wrapper is opened and closed around writeStreamContent, so the recursive writer only
		// has to emit children.
		builder.startElement(schemaElm.getExpandedName(), schemaElm, null);
		writeStreamContent(msg, builder, schemaElm);
		builder.endElement(schemaElm.getExpandedName(), schemaElm, null);
		builder.endDocument();

		XiNode xi  = builder.getNode();
		XiFactory f = XiFactoryFactory.newInstance();
		XiNode mapNode = f.createElement(schemaElm.getExpandedName());

        // Each child is removed from the copy before it is appended to mapNode, so it has a single
        // parent at all times.
        XiNode xiCopy = xi.copy();
        XiNode xiCopyFirstChild = xiCopy.getFirstChild();
        xiCopy.removeChild(xiCopyFirstChild);
        Iterator rulesIter = XiChild.getIterator(xiCopyFirstChild);
        while(rulesIter.hasNext()) {
            XiNode rule = (XiNode) rulesIter.next();
            xiCopyFirstChild.removeChild(rule);
            mapNode.appendChild(rule);
        }

		return mapNode;

	}

	/**
	 * Pairs the stream's values, read in order with readObject, with the child elements of elm's
	 * type in schema order, and writes one element per pair. It returns as soon as no schema
	 * element is left. On end of stream it closes the element it has just opened and stops. With
	 * three schema elements and two stream values, the first two elements get values and the third
	 * is written empty; with two schema elements and three values, the third value is never read.
	 */
	private static void writeStreamContent(StreamMessage msg,
			XmlContentHandler builder, SmElement elm)
			throws Exception {
		Iterator iter = null;
		if(elm != null) {
			iter = SmElementsInContextBuilder.getElements(elm.getType());
		}
		int propertyCount = 0;
		Object value = null;
		
		do {
			if (iter == null || !iter.hasNext()) {
				return;
			}
			SmElement propertyElm = (SmElement) iter.next();

			ExpandedName eName = null;
			if(null == propertyElm) {
				// Without a schema element the element name is the position counter as text, so
				// such an entry at the start is named 0.
				eName = ExpandedName.makeName(String.valueOf(propertyCount));
				builder.startElement(eName, null, null);
			} else {
				eName = propertyElm.getExpandedName();
				builder.startElement(eName, propertyElm, propertyElm.getType());				
			}
			
			try {				
				value = msg.readObject();
				
			} catch(MessageEOFException e) {

				if(null == propertyElm) {
					builder.endElement(eName, null, null);
				} else {
					builder.endElement(eName, propertyElm, propertyElm.getType());
				}
				break;
			}
			
			if(null == value) {
				// Nothing to write for a null value
			} else if(value instanceof StreamMessage) {
				// A nested StreamMessage value is written recursively inside the current element,
				// using propertyElm's children as its schema.
				writeStreamContent((StreamMessage)value, builder, propertyElm);
			} else {
				if(!isSimpleType(propertyElm.getType())) {
					writeStreamContent(msg, builder, propertyElm);
				}
				if(null == propertyElm) {
					if(value instanceof String) {
						builder.text(new XsString((String)value), false);						
					}
				} else {
					SmType type = propertyElm.getType();
					String valueType = type.getValueType();
					String elemType = propertyElm.getType().getName();
					// Reconciles the schema type's name with its value type. A double whose value
					// type reads float is treated as double, and a byte, long or short whose value
					// type reads integer keeps its own name, so the matching Xs class and
					// converter are used. For example, elemType long with valueType integer
					// becomes long and is written as an XsLong via toLong.
					if (("double".equalsIgnoreCase(elemType) && "float".equalsIgnoreCase(valueType))
							|| (("byte".equalsIgnoreCase(elemType) 
									|| "long".equalsIgnoreCase(elemType) 
									|| "short".equalsIgnoreCase(elemType)) 
								&& "integer".equalsIgnoreCase(valueType))) {
						valueType = elemType;
					}
					// Unlike the map writer, this chain has no decimal or dateTime case, so those
					// value types reach the final branch and throw.
					if ("string".equalsIgnoreCase(valueType)) {
						builder.text(new XsString(toStringValue(value)), false);
					} else if ("boolean".equalsIgnoreCase(valueType)) {
						builder.text(new XsBoolean(getBoolean(value)), false);
					} else if ("byte".equalsIgnoreCase(valueType)) {
						builder.text(new XsByte(toByte(value)), false);
					} else if ("short".equalsIgnoreCase(valueType)) {
						builder.text(new XsShort(toShort(value)), false);
					} else if ("integer".equalsIgnoreCase(valueType)) {
						builder.text(new XsInt(toInt(value)), false);
					} else if ("long".equalsIgnoreCase(valueType)) {
						builder.text(new XsLong(toLong(value)), false);
					} else if ("float".equalsIgnoreCase(valueType)) {
						builder.text(new XsFloat(toFloat(value)), false);
					} else if ("double".equalsIgnoreCase(valueType)) {
						builder.text(new XsDouble(toDouble(value)), false);
					} else if ("binary".equalsIgnoreCase(valueType)) {

						// Binary values must arrive as byte arrays. The native schema type selects
						// base64 or hex encoding, and any other binary type is written as text
						// decoded with the platform default charset.
						SmType nativeType = SmSupport.getNativeType(type);
						if (nativeType.equals(XSDL.BASE64_BINARY)) {
							builder.text(new XsBase64Binary((byte[]) value), false);

						} else if (nativeType.equals(XSDL.HEX_BINARY)) {
							builder.text(new XsHexBinary((byte[]) value), false);

						} else {
							builder.text(new XsString((new String((byte[]) value)).toString()), false);
						}
					} else {
						throw new JMSPluginException("BW-JMS-100020");
					}
				}
			}
			if(null == propertyElm) {
				builder.endElement(eName, null, null);
			} else {
				builder.endElement(eName, propertyElm, propertyElm.getType());
			}
			
			// The counter advances once per written element, and it only supplies names for
			// elements that have no schema entry.
			propertyCount++;
		} while(true);
		
	}    

	/**
	 * Follows the same build-then-detach sequence as streamMessageToNode, with map entries as the
	 * content.
	 */
	private static XiNode mapMessageToNode(MapMessage msg, SmElement elm)
			throws Exception {

		XiBuilder builder = new XiBuilder();

		builder.startDocument();
		builder.startElement(elm.getExpandedName(), elm, null);
		writeMapContent(msg, builder, elm);
		builder.endElement(elm.getExpandedName(), elm, null);
		builder.endDocument();

		XiNode xi  = builder.getNode();
		XiFactory f = XiFactoryFactory.newInstance();
		XiNode mapNode = f.createElement(elm.getExpandedName());

        XiNode xiCopy = xi.copy();
        XiNode xiCopyFirstChild = xiCopy.getFirstChild();
        xiCopy.removeChild(xiCopyFirstChild);
        Iterator rulesIter = XiChild.getIterator(xiCopyFirstChild);
        while(rulesIter.hasNext()) {
            XiNode rule = (XiNode) rulesIter.next();
            xiCopyFirstChild.removeChild(rule);
            mapNode.appendChild(rule);
        }

		return mapNode;

	}

	/**
	 * Writes the map's entries as children of the element already opened by the caller. The schema
	 * drives the output: each child element of xpathSchemaElm's type is looked up in the map by
	 * local name, and map entries the schema does not declare are ignored. A type whose content
	 * string is (ANY) switches to writing every map entry instead.
	 */
	private static void writeMapContent(MapMessage msg,
			XmlContentHandler builder, SmElement xpathSchemaElm)
			throws Exception {

		if(SmSupport.getContentString(xpathSchemaElm.getType()).equals("(ANY)")) {
			writeMapEntriesAny(msg, builder, xpathSchemaElm);
			return;
		}
		
		Iterator iter = SmElementsInContextBuilder.getElements(xpathSchemaElm
				.getType());

		while (iter.hasNext()) {
			SmElement elm = (SmElement) iter.next();
			String name = elm.getName();
			ExpandedName eName = elm.getExpandedName();

			// An absent name and a null value both give null here, and neither produces an
			// element.
			Object value = msg.getObject(name);

			if (null == value) {
				continue;
			}
			builder.startElement(eName, elm, elm.getType());
			// A nested MapMessage is written recursively with elm as its schema, so the nested map
			// may itself fall back to the (ANY) writer.
			if (value instanceof MapMessage) {
				writeMapContent((MapMessage) value, builder, elm);
			} else {
				SmType type = elm.getType();
				String valueType = type.getValueType();
				String name2 = elm.getType().getName();
                // Applies the same reconciliation as the stream path. In addition, a type named i8
                // is always written as long, whatever its value type. For example, name2 short
                // with valueType integer becomes short and is written via toShort.
                if ("double".equalsIgnoreCase(name2) && "float".equalsIgnoreCase(valueType)) {
                    valueType = name2;
                }
                if ("long".equalsIgnoreCase(name2) && "integer".equalsIgnoreCase(valueType)) {
                    valueType = name2;
                }
                if ("short".equalsIgnoreCase(name2) && "integer".equalsIgnoreCase(valueType)) {
                    valueType = name2;
                }
                if ("byte".equalsIgnoreCase(name2) && "integer".equalsIgnoreCase(valueType)) {
                    valueType = name2;
                }
                if ((name2 != null) && name2.equalsIgnoreCase("i8")) {
                    valueType = "long";
                }
				if ("string".equalsIgnoreCase(valueType)) {
					// The string case casts directly, so its value must already be a String.
					builder.text(new XsString((String)value),  false);
				} else if ("boolean".equalsIgnoreCase(valueType)) {
					builder.text(new XsBoolean(getBoolean(value)), false);
				} else if ("byte".equalsIgnoreCase(valueType)) {
					builder.text(new XsByte(toByte(value)), false);
				} else if ("short".equalsIgnoreCase(valueType)) {
					builder.text(new XsShort(toShort(value)), false);
				} else if ("integer".equalsIgnoreCase(valueType)) {
					builder.text(new XsInt(toInt(value)), false);
				} else if ("long".equalsIgnoreCase(valueType)) {
					builder.text(new XsLong(toLong(value)), false);
				} else if ("float".equalsIgnoreCase(valueType)) {
					builder.text(new XsFloat(toFloat(value)), false);
                } else if ("decimal".equalsIgnoreCase(valueType)) {
                    // Decimal values pass through toDecimalDouble, which accepts a String or any
                    // Number and yields a double.
                    builder.text(new XsDecimal(toDecimalDouble(value)), false);
				} else if ("double".equalsIgnoreCase(valueType)) {
					builder.text(new XsDouble(toDouble(value)), false);
				} else if ("binary".equalsIgnoreCase(valueType)) {

					// As in the stream path, the binary check uses the native type so a derived
					// type still resolves to base64 or hex.
					SmType nativeType = SmSupport.getNativeType(type);
					if (nativeType.equals(XSDL.BASE64_BINARY)) {
						builder.text(new XsBase64Binary((byte[]) value), false);
                        
					} else if (nativeType.equals(XSDL.HEX_BINARY)) {
						builder.text(new XsHexBinary((byte[]) value), false);
                        
					} else {
						
						builder.text(new XsString((new String((byte[])value)).toString()), false);
					}
				} else if ("dateTime".equalsIgnoreCase(valueType)) {
                    // dateTime accepts a Date or a String. toDateTime returns null for any other
                    // type.
                    builder.text(toDateTime(value), false);

				} else {
					// A value type not handled above fails the whole conversion with this plugin
					// error code.
					throw new JMSPluginException("BW-JMS-100020");
				}
			}
			builder.endElement(eName, elm, elm.getType());
		}

	}

	/**
	 * Writes every entry of the map message, used when the schema content is (ANY).
	 * @param msg
	 * @param builder
	 * @param xpathSchemaElm
	 * @throws Exception
	 */
	private static void writeMapEntriesAny(MapMessage msg,
			XmlContentHandler builder, SmElement xpathSchemaElm)
			throws Exception {
		
		// Here the map drives the output: every name the message reports becomes an element, in
		// the order getMapNames returns them, and the Java class of each value picks its encoding.
		Enumeration en = msg.getMapNames();
		ExpandedName eName = null;
		while(en.hasMoreElements()) {
			String name =  en.nextElement().toString();
			
			Object value = msg.getObject(name);
 			if (null == value) {
				continue;
			}
            	SmElement elm = null;
            	if(xpathSchemaElm != null) {
            		// When a schema element is known, each name is looked up in its type's
            		// context. A name found there uses the declared element; otherwise an
            		// unqualified element with the map name is written.
            		elm = SmSupport.getElementInContext(xpathSchemaElm.getType(), null, name);
            	}
            	if(null == elm) {
    				eName = ExpandedName.makeName(name);            		
            		builder.startElement(eName, null, null);
            	} else {
    				eName = elm.getExpandedName();            		
            		builder.startElement(eName, elm, elm.getType());
            	}
			if (value instanceof MapMessage) {
				// The nested map is written with elm, which is null for an undeclared name, so
				// every name inside such a nested map becomes an unqualified element.
				writeMapEntriesAny((MapMessage) value, builder, elm);
			} else if(value instanceof String) {
				builder.text(new XsString((String)value), false);
			} else if(value instanceof Boolean) {
				builder.text(new XsBoolean(getBoolean(value)), false);
			} else if(value instanceof Byte) {
				builder.text(new XsByte(toByte(value)), false);
			} else if(value instanceof Short) {
				builder.text(new XsShort(toShort(value)), false);
			} else if(value instanceof Integer) {
				builder.text(new XsInt(toInt(value)), false);
			} else if(value instanceof Long) {
				builder.text(new XsLong(toLong(value)), false);
			} else if(value instanceof Float) {
				builder.text(new XsFloat(toFloat(value)), false);
			} else if(value instanceof BigDecimal) {
				builder.text(new XsDecimal(toDecimalDouble(value)), false);
			} else if(value instanceof Double) {
				builder.text(new XsDouble(toDouble(value)), false);
			} else if(value instanceof Date) {
				builder.text(toDateTime(value), false);				
			} else if(value instanceof byte[]) {
				// In this mode byte arrays are always written as base64, since no schema type is
				// consulted.
				builder.text(new XsBase64Binary((byte[])value), false);				
			} else {
				throw new JMSPluginException("BW-JMS-100020");
			}
			if(null == elm) {
				builder.endElement(eName, null, null);				
			} else {
				builder.endElement(eName, elm, elm.getType());
			}
		}
	
	}

	/**
	 * Returns true only for value types named string, byte, boolean, short, long, int, integer,
	 * float or double, compared without case. Binary, dateTime, decimal and any other value type
	 * return false.
	 */
	private static boolean isSimpleType(SmType type) {
		
		String value = type.getValueType();
		if("string".equalsIgnoreCase(value)) {
			return true;
		} else if("byte".equalsIgnoreCase(value)) {
			return true;
		} else if("boolean".equalsIgnoreCase(value)) {
			return true;
		} else if("short".equalsIgnoreCase(value)) {
			return true;
		} else if("long".equalsIgnoreCase(value)) {
			return true;
		} else if("int".equalsIgnoreCase(value)) {
			return true;
		} else if("integer".equalsIgnoreCase(value)) {
			return true;
		} else if("float".equalsIgnoreCase(value)) {
			return true;
		} else if("double".equalsIgnoreCase(value)) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Each of these to* helpers accepts either a String, parsed with the matching wrapper's parse
	 * method, or exactly its own boxed type. Any other class throws ClassCastException, and an
	 * unparsable string throws NumberFormatException. For example, toShort("42") returns 42, while
	 * toShort of an Integer 42 fails the cast.
	 */
	private static byte toByte(Object value)
		throws ClassCastException {
		if(value instanceof String) {
			return Byte.parseByte((String)value);
		}
		return ((Byte)value).byteValue();
	}
	
	/**
	 * A Character becomes a one-character string; any other value must already be a String.
	 */
	private static String toStringValue(Object value)
		throws ClassCastException {
		if(value instanceof Character) {
			return value.toString();
		}
		return (String)value;
	}
	
	private static short toShort(Object value)
		throws ClassCastException {
		if(value instanceof String) {
			return Short.parseShort((String)value);
		}
		return ((Short)value).shortValue();
	}

	private static int toInt(Object value)
	throws ClassCastException {
		if(value instanceof String) {
			return Integer.parseInt((String)value);
		}
		return ((Integer)value).intValue();
	}

	private static long toLong(Object value)
	throws ClassCastException {
		if(value instanceof String) {
			return Long.parseLong((String)value);
		}
		return ((Long)value).longValue();
	}

	private static float toFloat(Object value)
	throws ClassCastException {
		if(value instanceof String) {
			return Float.parseFloat((String)value);
		}
		return ((Float)value).floatValue();
	}

    /**
     * Accepts a String, read as a BigDecimal before it is narrowed to double, or any Number. Any
     * other object yields 0 instead of an error; the String 1.5, for example, gives 1.5.
     */
    private static double toDecimalDouble(Object value)
    throws ClassCastException {
        if(value instanceof String) {
        	return new BigDecimal((String)value).doubleValue();
        }
        if(value instanceof Number) {
        	return ((Number)value).doubleValue();
        }
        return 0;
    }

	private static double toDouble(Object value)
	throws ClassCastException {
		if(value instanceof String) {
			return Double.parseDouble((String)value);
		}
		return ((Double)value).doubleValue();
	}

	/**
	 * The strings 1 and 0 map to true and false. Other strings follow Boolean.valueOf, so TRUE in
	 * any letter case gives true and anything else, such as yes, gives false. A non-string value
	 * must be a Boolean.
	 */
	public static boolean getBoolean(Object value)
		throws ClassCastException {
		if(value instanceof String) {
			if ("1".equals(((String)value))) {
				return true;
			} else if ("0".equals(((String)value))) {
				return false;
			} else {
				return Boolean.valueOf((String)value).booleanValue();
			}
		}
		return ((Boolean)value).booleanValue();
	}

	/**
	 * A Date is formatted by DateTimeParser into a date-time string and then compiled, while a
	 * String is compiled directly. Any other type returns null, which the callers then pass to the
	 * builder as text.
	 */
	private static XsDateTime toDateTime(Object value) throws Exception {
		if(value instanceof Date) {
            return XsDateTime.compile(DateTimeParser.toDateTimeString((Date)value));
		} else if(value instanceof String) {
			return XsDateTime.compile((String)value);
		}
		return null;
	}
}
