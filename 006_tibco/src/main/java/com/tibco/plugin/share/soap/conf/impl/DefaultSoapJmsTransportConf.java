/*
 * Exposes the JMS transport settings of a SoapServiceConfig, mostly by forwarding to it. The
 * address is built from two separate sources: the destination type of the INPUT message and the
 * value of the JMS address's target.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.plugin.share.soap.conf.SoapJmsTransportConf;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public class DefaultSoapJmsTransportConf extends DefaultTransportConf implements SoapJmsTransportConf {

	private ConnectionConfiguration connectionConfiguration;

	public DefaultSoapJmsTransportConf(SoapServiceConfig config) throws ObjectRepoException {
		super(config);
	}

	@Override
	public String getAddress() {
		// The type and name come from different parts of the config, so both must be set for a
		// complete address.
		return JmsURLUtils.createURLAsString(getDestinationType(), getDestinationName());
	}

	@Override
	public String getDestinationType() {
		// Take the destination type of the Input message
		return mConfig.getJmsDestinationType(WsMessageKind.INPUT);
	}

	private boolean isQueue() {
		return mConfig.isJmsQueue(WsMessageKind.INPUT);
	}

	@Override
	public String getDestinationName() {
		// Each step of the chain is null-checked, and getJmsAddress is called up to three times,
		// so it must return the same object on each call.
		return (null == mConfig.getJmsAddress() || null == mConfig.getJmsAddress().getTargetAddress()) ?
				null :
				mConfig.getJmsAddress().getTargetAddress().getValue();
	}

	@Override
	public String getMessageType() {
		return mConfig.getJmsMessageType();
	}

	@Override
	public int getAcknowledgeMode() {
		// Unlike the sender configuration, the acknowledge mode here comes from the config.
		return mConfig.getJmsAckMode();
	}

	@Override
	public String getJmsConnectionName() {
		return mConfig.getConnectionName();
	}

	@Override
	public int getMaxSessions() {
		return mConfig.getMaxSessions();
	}

	@Override
	public ConnectionConfiguration getJmsConnection() throws JMSPluginException {
		// Failures while building the connection configuration propagate to the caller as
		// JMSPluginException.
		return mConfig.getJmsConnectionConfiguration();
	}

}
