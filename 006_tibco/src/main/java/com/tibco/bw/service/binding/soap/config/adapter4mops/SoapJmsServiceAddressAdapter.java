/*
 * Exposes a JMS endpoint configuration as an IJmsServiceAddress that reports the SOAP-over-JMS
 * service type. Only the name is taken from the transport; the location and the JMS port address
 * are returned as null.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.spin.config.address.IJmsServiceAddress;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.impl.DefaultLocalItem;

public class SoapJmsServiceAddressAdapter extends DefaultLocalItem implements
		IJmsServiceAddress {

	JmsEndpointConfiguration transport;
	
	/**
	 * @param transport
	 */
	public SoapJmsServiceAddressAdapter(JmsEndpointConfiguration transport) {
		super();
		this.transport = transport;		
		// The transport's local name becomes this item's name at construction.
		setName(transport.getLocalName());
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IServiceAddress#getLocation()
	 */
	@Override
	public String getLocation() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IServiceAddress#getServiceType()
	 */
	@Override
	public String getServiceType() {
		return IServiceAddress.TYPE_SOAP_JMS;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IJmsServiceAddress#getJmsPortAddress()
	 */
	@Override
	public JmsPortAddress getJmsPortAddress() {
		// Always null, so callers must cope with a missing port address.
		return null;
	}

}
