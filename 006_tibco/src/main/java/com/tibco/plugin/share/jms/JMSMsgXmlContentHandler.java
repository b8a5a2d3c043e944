/*
 * Builds the body of a JMS MapMessage or StreamMessage from a stream of schema-typed XML events.
 * The constructor picks map mode or stream mode from the target message and seeds a stack with it.
 * startElement pushes a fresh nested message for each complex-typed child, and text events park a
 * value in currentValue. endElement then pops any nested message and stores the pending value into
 * the message on top of the stack, keyed by the element's local name in map mode or appended in
 * order in stream mode. Attributes are rejected.
 */
package com.tibco.plugin.share.jms;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.Stack;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.StreamMessage;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class JMSMsgXmlContentHandler implements XmlContentHandler, JMSDataConstants
{
  /**
   * Only a StreamMessage selects stream mode; any other message, null included, leaves map mode
   * on, so exactly one of the two flags is true.
   */
  public JMSMsgXmlContentHandler(Session session, Message message)
  {
    try {
      this.messageStack = new Stack();
      this.message = message;
      if ((message != null) && ((message instanceof StreamMessage)))
        this.mapMode = false;
      else {
        this.streamMode = false;
      }
      this.session = session;
      // The target message sits at the bottom of the stack and is the parent for top-level fields.
      this.messageStack.push(this.message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setDocumentLocator(Locator arg0)
  {
  }

  public void startDocument()
    throws SAXException
  {
  }

  public void endDocument()
    throws SAXException
  {
  }

  public void startElement(ExpandedName en, SmElement sElem, SmType sType)
    throws SAXException
  {
    // The body wrapper element adds no level.
    if (JMS_MESSAGE_BODY_EN.equals(en))
      return;
    // Elements with a simple value type carry a field value rather than a nested message, so
    // nothing is pushed.
    if ((sType.getValueType() != null) || ((!this.mapMode) && (!this.streamMode)))
    {
      return;
    }

    try {
      MapMessage mapMsg = null;
      StreamMessage streamMsg = null;
      // The nested message matches the mode, a MapMessage in map mode or a StreamMessage in stream
      // mode, and is created from the session given to the constructor.
      if (this.mapMode) {
        mapMsg = this.session.createMapMessage();
        this.messageStack.push(mapMsg); } else {
        streamMsg = this.session.createStreamMessage();
        this.messageStack.push(streamMsg);
      }
    } catch (JMSException jmsEx) {
      throw new SAXException(jmsEx);
    }
  }

  public void endElement(ExpandedName en, SmElement sElem, SmType sType)
    throws SAXException
  {
    // The end of a complex element pops its nested message into currentValue, so it is stored into
    // its parent below like any other value. This pop runs before the body check, so the end of a
    // complex-typed body pops the root message pushed by the constructor.
    if (sType.getValueType() == null) {
      if ((!this.mapMode) && (!this.streamMode))
        return;
      this.currentValue = this.messageStack.pop();
    }

    if (JMS_MESSAGE_BODY_EN.equals(en))
      return;
    // The parent is whatever is now on top of the stack.
    Message currentMessage = (Message)this.messageStack.peek();

    String dataType = sType.getValueType();
    String typeName = sType.getName();
    // The schema type name refines the value type: double wins over float, byte, long and short
    // win over integer, and i8 maps to long. Example: an element typed short with value type
    // integer and text 12 is written with setShort(key, 12).
    if (("double".equalsIgnoreCase(typeName)) && ("float".equalsIgnoreCase(dataType)))
      dataType = typeName;
    if ((("byte".equalsIgnoreCase(typeName)) || ("long".equalsIgnoreCase(typeName)) || ("short".equalsIgnoreCase(typeName))) && ("integer".equalsIgnoreCase(dataType)))
    {
      dataType = typeName;
    }if ((typeName != null) && (typeName.equalsIgnoreCase("i8")))
      dataType = "long";
    // An element with no text leaves currentValue null; numeric types then fail to parse, and
    // every failure here surfaces as SAXException.
    try
    {
      // Map mode keys each value by the element's local name; numbers are parsed from the pending
      // string, while binary expects the byte[] set by text.
      if (this.mapMode)
      {
        MapMessage mmsg = (MapMessage)currentMessage;
        String key = en.getLocalName();
        if ("boolean".equalsIgnoreCase(dataType))
          mmsg.setBoolean(key, JMSMessageDeserializer.getBoolean(this.currentValue));
        else if ("byte".equalsIgnoreCase(dataType))
          mmsg.setByte(key, Byte.parseByte((String)this.currentValue));
        else if ("short".equalsIgnoreCase(dataType))
          mmsg.setShort(key, Short.parseShort((String)this.currentValue));
        else if ("integer".equalsIgnoreCase(dataType))
          mmsg.setInt(key, Integer.parseInt((String)this.currentValue));
        else if ("long".equalsIgnoreCase(dataType))
          mmsg.setLong(key, Long.parseLong((String)this.currentValue));
        else if ("float".equalsIgnoreCase(dataType))
          mmsg.setFloat(key, Float.parseFloat((String)this.currentValue));
        else if ("double".equalsIgnoreCase(dataType))
          mmsg.setDouble(key, Double.parseDouble((String)this.currentValue));
        else if ("binary".equalsIgnoreCase(dataType))
          mmsg.setBytes(key, (byte[])this.currentValue);
        else {
          // A nested MapMessage value also sets JMS_TIBCO_MSG_EXT to "true" on its parent before
          // it is stored with setObject.
          if ((this.currentValue instanceof MapMessage)) {
            mmsg.setObjectProperty("JMS_TIBCO_MSG_EXT", "true");
          }

          mmsg.setObject(key, this.currentValue);
        }
      } else {
        // Stream mode ignores the element name and appends values in document order.
        StreamMessage smsg = (StreamMessage)currentMessage;
        if ("boolean".equalsIgnoreCase(dataType))
          smsg.writeBoolean(JMSMessageDeserializer.getBoolean(this.currentValue)); else if ("byte".equalsIgnoreCase(dataType))
          smsg.writeByte(Byte.parseByte((String)this.currentValue)); else if ("short".equalsIgnoreCase(dataType))
          smsg.writeShort(Short.parseShort((String)this.currentValue)); else if ("integer".equalsIgnoreCase(dataType))
          smsg.writeInt(Integer.parseInt((String)this.currentValue)); else if ("long".equalsIgnoreCase(dataType))
          smsg.writeLong(Long.parseLong((String)this.currentValue)); else if ("float".equalsIgnoreCase(dataType))
          smsg.writeFloat(Float.parseFloat((String)this.currentValue)); else if ("double".equalsIgnoreCase(dataType))
          smsg.writeDouble(Double.parseDouble((String)this.currentValue)); else if ("binary".equalsIgnoreCase(dataType)) {
          smsg.writeBytes((byte[])this.currentValue);
        }
        else {
          // A nested StreamMessage value likewise sets JMS_TIBCO_MSG_EXT on the parent stream
          // before it is written.
          if ((this.currentValue instanceof StreamMessage)) {
            smsg.setObjectProperty("JMS_TIBCO_MSG_EXT", "true");
          }

          smsg.writeObject(this.currentValue);
        }
      }
      // Clearing the pending value lets the next string text event through, since text(String)
      // rejects a value while one is pending.
      this.currentValue = null;
    } catch (Exception ex) {
      throw new SAXException(ex);
    }
  }

  /**
   * Attributes cannot map to message fields, so both attribute events fail with message
   * BW-JMS-100047.
   */
  public void attribute(ExpandedName arg0, String arg1, SmAttribute arg2)
    throws SAXException
  {
    throw new SAXException(MessageBundleManager.getMessage("BW-JMS-100047", new Object[0]));
  }

  public void attribute(ExpandedName arg0, XmlTypedValue arg1, SmAttribute arg2)
    throws SAXException
  {
    throw new SAXException(MessageBundleManager.getMessage("BW-JMS-100047", new Object[0]));
  }

  /**
   * A string text event sets currentValue only if it is still null. Otherwise it is
   * rejected.
   */
  public void text(String s, boolean arg1)
    throws SAXException
  {
    if (this.currentValue != null) {
      throw new SAXException(MessageBundleManager.getMessage("BW-JMS-100048", new Object[0]));
    }
    this.currentValue = s;
  }

  /**
   * Base64 or hex binary atomic values become byte[] for the binary branch of endElement; anything
   * else, or a failed cast, is stored as the string form of the first item. Unlike text(String),
   * this overwrites a pending value without a check.
   */
  public void text(XmlTypedValue value, boolean arg1)
    throws SAXException
  {
    if (value instanceof XmlAtomicValue) {
      XmlAtomicValue atVal = (XmlAtomicValue)value;
      XmlUberType uType = atVal.getUberType();
      try {
        Object val = null;
        if (uType.isA(UT.BASE64_BINARY))
          val = atVal.castAsBase64Binary();
        else if (uType.isA(UT.HEX_BINARY)) {
          val = atVal.castAsHexBinary();
        }

        if (val != null) {
          this.currentValue = ((byte[])val);
          return;
        }
      } catch (XmlAtomicValueCastException e) {
      }
    }
    this.currentValue = value.getItem(0).toString();
  }

  public void ignorableWhitespace(String arg0, boolean arg1)
    throws SAXException
  {
  }

  public void processingInstruction(String arg0, String arg1)
    throws SAXException
  {
  }

  public void comment(String arg0)
    throws SAXException
  {
  }

  public void prefixMapping(String arg0, String arg1)
    throws SAXException
  {}

  public void skippedEntity(String arg0) throws SAXException {
  }
  private Message message;
  /**
   * Open messages, with the root at the bottom; the top is the parent of the element currently
   * ending.
   */
  private Stack messageStack;
  /**
   * Pending value between a text event and the matching endElement: a String, a byte[] or a popped
   * nested message.
   */
  private Object currentValue;
  /**
   * Exactly one of these flags is true after construction, and nothing changes them afterwards.
   */
  private boolean mapMode = true;
  private boolean streamMode = true;
  private Session session;
}
