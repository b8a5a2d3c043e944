/*
 * JMS variant of the endpoint binding adapter. It reads the message type, acknowledge mode,
 * transaction flag, session limit, selector and durable-subscription settings from the endpoint's
 * JMS transport configuration. Delivery mode, priority and time-to-live are returned as 0, the
 * type header as null and persistence as true, whatever the transport holds. Each getter backed by
 * the transport casts the transport configuration to JmsEndpointConfiguration, so the endpoint
 * must carry a JMS transport or those calls throw ClassCastException.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.spin.config.ISoapJmsBindingConfig;

public class SoapJmsEndpointBindingConfigAdapter extends
		SoapEndpointBindingConfigAdapter implements ISoapJmsBindingConfig {

	
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsMessageType()
	 */
	@Override
	public String getJmsMessageType() {
		// Calls getTransportConfiguration on every call instead of caching the result in the
		// adapter.
		return ((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).getMessageType();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsDeliveryMode()
	 */
	@Override
	public int getJmsDeliveryMode() {
		// Fixed at 0 rather than read from the transport.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsAckMode()
	 */
	@Override
	public int getJmsAckMode() {		
		return ((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).getAckMode();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsPriority()
	 */
	@Override
	public int getJmsPriority() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#isJmsTransacted()
	 */
	@Override
	public boolean isJmsTransacted() {
		return ((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).isTransacted();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getMaxSessions()
	 */
	@Override
	public int getMaxSessions() {
		return ((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).getMaxSessions();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsSelector()
	 */
	@Override
	public String getJmsSelector() {
	    return ((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).getSelector();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsTimeToLive()
	 */
	@Override
	public long getJmsTimeToLive() {
		// Returns 0 regardless of the transport settings.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#isDurable()
	 */
	@Override
	public boolean isDurable() {
		return((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).isDurable();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getSubName()
	 */
	@Override
	public String getSubName() {
		return ((JmsEndpointConfiguration)endpointConfig.getTransportConfiguration()).getSubName();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsTypeHeader()
	 */
	@Override
	public String getJmsTypeHeader() {		
		// Always null.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapJmsBindingConfig#getJmsPersistence()
	 */
	@Override
	public boolean getJmsPersistence() {
		// Always true.
		return true;
	}

	/**
	 * @param config
	 */
	public SoapJmsEndpointBindingConfigAdapter(SoapEndpointConfiguration config) {
		super(config);
	}

}
