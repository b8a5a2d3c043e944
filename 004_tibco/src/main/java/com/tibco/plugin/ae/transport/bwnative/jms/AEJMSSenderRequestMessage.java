/*
 * Wraps one outgoing JMS request: the XML message body, an optional envelope carrying user
 * properties, tracking info, a request timeout and, in two constructors, explicit destination and
 * reply-to names. Delivery mode and time-to-live come from the shared AEJMSSenderConfiguration
 * rather than from the message. Properties are read from the body's JMS properties child, which is
 * found on first use and then cached in propertiesNode. User properties are read from the envelope
 * and cached as an array on the first getUserProperties call, so that array is a snapshot taken at
 * that call.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jms.JMSException;

public class AEJMSSenderRequestMessage implements JMSDataConstants,
  SenderRequestMessage {
  private AEJMSSenderConfiguration senderConfiguration;
  private XiNode messageBody;
  private XiNode envelopeNode;
  private XiNode propertiesNode;
  private JMSUserProperty[] userProperties;
  private ExpandedName activityInputName = ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/jms",
    "ActivityInput");
  /**
   * Defaults to 0; each constructor overwrites it with the caller's value.
   */
  private int requestTimeout = 0;
  private String replyToName;
  private String correlationId;
  private String messageType;
  private String destinationName;
  private Integer deliveryModeOverride;
  private Integer priorityOverride;
  private Long timeToLiveOverride;
  private MTrackingInfo trackingInfo;

  public String getReplyToName() {
    return replyToName;
  }

  public String getType() {
    return null;
  }

  public String getCorelationId() throws JMSException {
    return null;
  }

  public String getDestinationName() {
    return destinationName;
  }

  public int getDeliveryMode() {
    return senderConfiguration.getDeliveryMode();
  }

  public int getPriority() {
    return 0;
  }

  public long getTimeToLive() {
    return senderConfiguration.getTimeToLive();
  }

  public long getRequestTimeout() {
    return requestTimeout;
  }

  public String getStringProperty(ExpandedName anExpandedName) {
    String result = null;

    // Finds the properties child lazily and caches it; if the body has no such child, the lookup
    // is repeated on later calls and the result stays null.
    if (propertiesNode == null) {
      if (messageBody != null) {
        propertiesNode = XiChild.getChild(messageBody,
          JMS_PROPERTIES_EN);
      }
    }

    if (propertiesNode != null) {
      result = XiChild.getString(propertiesNode, anExpandedName);
    }

    return result;
  }

  /**
   * Returns aDefaultValue when there is no body or no properties child; otherwise it passes the
   * default on to XiChild.getInt for the named child.
   */
  public int getIntProperty(ExpandedName anExpandedName, int aDefaultValue) {
    int result = aDefaultValue;

    if (propertiesNode == null) {
      if (messageBody != null) {
        propertiesNode = XiChild.getChild(messageBody,
          JMS_PROPERTIES_EN);
      }
    }

    if (propertiesNode != null) {
      result = XiChild.getInt(propertiesNode, anExpandedName, aDefaultValue);
    }

    return result;
  }

  @Override
  public JMSUserProperty[] getUserProperties() {
    // Built only once, and only when an envelope was given; without an envelope the method returns
    // null on every call.
    if ((userProperties == null) && (envelopeNode != null)) {
      ArrayList list = new ArrayList(10);
      // The envelope's first child is taken as the root that holds the user properties element.
      XiNode rootElement = envelopeNode.getFirstChild();

      // User properties are read from the user properties node under the envelope root
      XiNode headerNode = XiChild.getChild(rootElement,
        JMS_USER_PROPERTIES_EN);

      // If that element is absent, the cached result is an empty array, not null, so later calls
      // skip the lookup.
      if (headerNode != null) {
        // Each child becomes one property carrying its element name, schema type and text value,
        // in document order; for example, children a=1 and b=x give a two-element array.
        for (Iterator iterator = headerNode.getChildren(); iterator.hasNext();) {
          XiNode aNode = (XiNode) iterator.next();

          ExpandedName name = aNode.getName();
          SmType type = aNode.getType();
          String value = aNode.getStringValue();
          list.add(new JMSUserProperty(name, type, value));
        }
      }

      userProperties = (JMSUserProperty[]) list.toArray(new JMSUserProperty[list.size()]);
    }

    return userProperties;
  }

  public JMSUserProperty[] getDynamicProperties() throws JMSPluginException {
    return null;
  }

  @Override
  public XiNode getMessageBody() {
    return messageBody;
  }

  /**
   * Reads the text of the body's message-body child; null when there is no body.
   */
  public String getMessageBodyAsString() {
    String result = null;

    if (messageBody != null) {
      result = XiChild.getString(messageBody, JMS_MESSAGE_BODY_EN);
    }

    return result;
  }

  public byte[] getMessageBodyAsBytes() throws IOException,
    XmlAtomicValueCastException {
    byte[] result = null;

    if (messageBody != null) {
      result = XiChild.getBytes(messageBody, JMS_MESSAGE_BODY_EN);
    }

    return result;
  }

  /**
   * True when the constructor received a null body, since no other method assigns messageBody.
   */
  public boolean isEmpty() {
    return (messageBody == null);
  }

  public MTrackingInfo getTrackingInfo() {
    return trackingInfo;
  }

  public AEJMSSenderRequestMessage(AEJMSSenderConfiguration senderConfiguration,
                                   XiNode messageBody,
                                   MTrackingInfo trackingInfo, int requestTimeout) {
    this.senderConfiguration = senderConfiguration;
    this.trackingInfo = trackingInfo;
    this.requestTimeout = requestTimeout;

    if (messageBody != null) {
      this.messageBody = messageBody;
    }
  }

  /**
   * Here the envelope is kept only when the body is non-null, so a null body also leaves
   * getUserProperties returning null.
   */
  public AEJMSSenderRequestMessage(AEJMSSenderConfiguration senderConfiguration,
                                   XiNode messageBody, XiNode envelope,
                                   MTrackingInfo trackingInfo, int requestTimeout) {
    this.senderConfiguration = senderConfiguration;
    this.trackingInfo = trackingInfo;
    this.requestTimeout = requestTimeout;

    if (messageBody != null) {
      this.messageBody = messageBody;
      this.envelopeNode = envelope;
    }
  }

  /**
   * Carries explicit destination and reply-to names; with the two constructors that lack them,
   * getDestinationName and getReplyToName return null.
   */
  public AEJMSSenderRequestMessage(AEJMSSenderConfiguration senderConfiguration,
                                   XiNode messageBody,
                                   String destinationName, String replyToName,
                                   MTrackingInfo trackingInfo, int requestTimeout) {
    this.senderConfiguration = senderConfiguration;
    this.trackingInfo = trackingInfo;
    this.destinationName = destinationName;
    this.replyToName = replyToName;
    this.requestTimeout = requestTimeout;

    if (messageBody != null) {
      this.messageBody = messageBody;
    }
  }

  /**
   * Unlike the other envelope constructor, this one stores the envelope even when the body is
   * null.
   */
  public AEJMSSenderRequestMessage(AEJMSSenderConfiguration senderConfiguration,
                                   XiNode messageBody, XiNode envelope,
                                   String destinationName, String replyToName,
                                   MTrackingInfo trackingInfo, int requestTimeout) {
    this.senderConfiguration = senderConfiguration;
    this.envelopeNode = envelope;
    this.trackingInfo = trackingInfo;
    this.destinationName = destinationName;
    this.replyToName = replyToName;
    this.requestTimeout = requestTimeout;

    if (messageBody != null) {
      this.messageBody = messageBody;
    }
  }
}
