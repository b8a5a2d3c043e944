/*
 * Reads a JMS sender's settings once, at construction, from a configuration XML node and exposes
 * them through the SenderConfiguration getters. The constructor stores the node and the two caller
 * flags, then runs parseConfiguration. That method decides queue versus topic, picks the matching
 * destination name, and fills delivery mode, time-to-live, the transaction flags, the one-way flag
 * and the transformation-plugin settings. After that only setTransacted changes state, so a caller
 * can override the transacted value read from the node.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.plugin.ae.AEMessageKeys;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.ae.transport.TransformationPluginManager;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;

public class AEJMSSenderConfiguration implements JMSDataConstants,
  SenderConfiguration, AEMessageKeys {
  public static final ExpandedName TransportType = ExpandedName.makeName("ae.aepalette.sharedProperties.transportType");
  private static final ExpandedName jmsTopicSessionTopicName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
  private static final ExpandedName jmsQueueSessionQueueName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
  private static final ExpandedName deliveryModeName = ExpandedName.makeName("ae.aepalette.sharedProperties.deliveryMode");
  static final ExpandedName TimeToLive = ExpandedName.makeName("ae.aepalette.sharedProperties.timeToLive");

  /**
   * Fixed at Text; parseConfiguration never changes it.
   */
  protected String messageType = "Text";
  protected XiNode configParms;
  protected ArrayList configErrors = new ArrayList();
  protected boolean queue;
  ExpandedName headerName;
  ExpandedName ackModeName;
  String connectionReference = null;
  int deliveryMode = 2;
  int priority = 4;
  long timeToLive = 0;
  String typeHeader = null;
  private boolean transacted = false;
  /**
   * Starts at 1, the JMS AUTO_ACKNOWLEDGE value, and getAckMode returns it unchanged since parsing
   * never sets it.
   */
  int ackMode = 1;
  boolean replyActivity;
  String replyToName;
  String destination;
  boolean overrideTx = false;
  private boolean requestReply = false;
  public String pluginClassName = null;
  public String pluginEndpointName = null;
  public boolean isTransformationPluginEnabled = false;
  boolean oneWay = false;

  public AEJMSSenderConfiguration(XiNode configParms, boolean replyActivity,
                                  boolean requestReply) {
    this.configParms = configParms;
    this.replyActivity = replyActivity;
    this.requestReply = requestReply;
    // Must run after configParms is assigned, because every value is read from that node.
    parseConfiguration();
  }

  public boolean isQueue() {
    return queue;
  }

  public String getMessageType() {
    return messageType;
  }

  public boolean isTransacted() {
    return transacted;
  }

  public int getAckMode() {
    return ackMode;
  }

  public String getDestination() {
    return destination;
  }

  public void tagQueue() {
  }

  public boolean isReplyActivity() {
    return replyActivity;
  }

  public boolean isOverrideTx() {
    return overrideTx;
  }

  public String getConnectionReference() {
    return null; // Always returns null
  }

  public String getReplyToDestinationName() {
    return null;
  }

  public int getDeliveryMode() {
    return deliveryMode;
  }

  public int getPriority() {
    return 0;
  }

  public long getTimeToLive() {
    return timeToLive;
  }

  public String getTypeHeader() {
    return null;
  }

  public boolean isRequestReply() {
    return requestReply;
  }

  public boolean isOneWay() {
    return oneWay;
  }

  public void setTransacted(boolean flag) {
    transacted = flag;
  }

  private void parseConfiguration() {
    // Any value other than the exact string jmsTopic, including a missing element, selects a
    // queue.
    if ("jmsTopic".equals(XiChild.getString(configParms, TransportType))) {
      queue = false;
    } else {
      queue = true;
    }

    // The destination comes from the topic or queue element that matches the chosen transport, so
    // a topic name configured while the transport is a queue is ignored.
    if (!queue) {
      destination = XiChild.getString(configParms,
        jmsTopicSessionTopicName);
    } else {
      destination = XiChild.getString(configParms,
        jmsQueueSessionQueueName);
    }

    try {
      // Worked case: PERSISTENT gives 2, while NONPERSISTENT, any other text or a missing element
      // gives 1, matching the JMS DeliveryMode constants; a failure during the lookup also falls
      // back to 1 in the catch.
      String deliveryModeStr = XiChild.getString(configParms, deliveryModeName, "NONPERSISTENT");
      if (deliveryModeStr.equals("PERSISTENT")) {
          deliveryMode = 2;
      } else {
          deliveryMode = 1;
      }
    }
    catch(Exception e) {
		deliveryMode = 1;
    }
    
    // A missing time-to-live becomes 0, which JMS treats as never expiring.
    timeToLive = XiChild.getInt(configParms, TimeToLive, 0);
    overrideTx = XiChild.getBoolean(configParms, JMS_OVERRIDE_TX_EN, false);
    oneWay = XiChild.getBoolean(configParms, AEProperties.EXP_OneWay, false);
    isTransformationPluginEnabled = TransformationPluginManager.loadTransformationPlugin(configParms);
    // The plugin class and endpoint names are read only when the plugin loads; otherwise both stay
    // null.
    if (isTransformationPluginEnabled) {
      pluginClassName = XiChild.getString(configParms, PluginClassName);
      pluginEndpointName = XiChild.getString(configParms, PluginEndpointName);
    }
    // Read last, so the node's value replaces the field default; setTransacted can still change it
    // afterwards.
    transacted = XiChild.getBoolean(configParms, JMSDataConstants.JMS_EVENTSOURCE_TRANSACTED_EN,
      false);
  }
}
