/*
 * Adapts a SOAP configuration to the JMS sender interface for one message direction: most getters
 * forward to the inherited mConfig, passing mMessageKind where the setting depends on direction.
 * Acknowledgement is fixed rather than configured. The reply-to destination and the connection
 * reference are derived: reply-to is read from the OUTPUT destination only in request-reply mode,
 * and the connection name only when the configuration is a SoapServiceConfig.
 */
package com.tibco.plugin.share.soap.conf.impl;

import javax.jms.Session;

import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.config.address.JmsAddressType;
import com.tibco.spin.utils.WsConstants;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public class DefaultSoapJmsSenderConf extends DefaultSoapJmsCommonConf
    implements SenderConfiguration, WsConstants {

  public DefaultSoapJmsSenderConf(SoapCommonConfig conf, WsMessageKind messageKind) {
    super(conf, messageKind);
  }

  @Override
  public boolean isQueue() {
    return mConfig.isJmsQueue(mMessageKind);
  }

  @Override
  public boolean isOneWay() {

    return false;
  }

  @Override
  public String getMessageType() {
    return mConfig.getJmsMessageType();
  }

  @Override
  public boolean isTransacted() {
    return mConfig.isJmsTransacted();
  }

  @Override
  public int getAckMode() {
    // Fixed regardless of configuration, unlike the transport configuration, which reads its
    // acknowledge mode from the config.
    return Session.AUTO_ACKNOWLEDGE;
  }

  @Override
  public String getDestination() {

    JmsAddressType jmsDestination = this.mConfig.getJmsDestination(this.mMessageKind);

    // Null when no destination is configured for this message kind.
    return jmsDestination == null ? null : jmsDestination.getValue();

  }

  @Override
  public boolean isOverrideTx() {
    return mConfig.isOverrideTx();
  }

  @Override
  public void tagQueue() {}

  @Override
  public boolean isReplyActivity() {
    // Request-reply always gives false; otherwise an INPUT sender gives false and an OUTPUT sender
    // gives true.
    return !isRequestReply() && this.mMessageKind != WsMessageKind.INPUT;
  }

  @Override
  public String getConnectionReference() {
    if (this.mConfig instanceof SoapServiceConfig) {
      return ((SoapServiceConfig) this.mConfig).getConnectionName();
    } else {
      // Any other configuration type yields no connection reference.
      return null;
    }
  }

  @Override
  public String getReplyToDestinationName() {

    JmsAddressType to = null;
    if (this.isRequestReply()) {
      to = this.mConfig.getJmsDestination(WsMessageKind.OUTPUT);
    }
    // Null either outside request-reply mode or when no OUTPUT destination is configured.
    return to != null ? to.getValue() : null;

  }

  @Override
  public int getDeliveryMode() {
    return mConfig.getJmsDeliveryMode();
  }

  @Override
  public int getPriority() {
    return mConfig.getJmsPriority();
  }

  @Override
  public long getTimeToLive() {
    return mConfig.getJmsTimeToLive();
  }

  @Override
  public String getTypeHeader() {
    return mConfig.getJmsTypeHeader();
  }

  public void setIsRequestReply(boolean isRequestReply) {

  }

}
