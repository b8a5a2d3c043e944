/*
 * Sets up a SOAP driver whose "jms" scheme is served by a transport driver picked by constructor:
 * a SoapJmsTransportDriver around a JMSSender, with or without a request config, or a
 * JMSTestDriver built from the config alone. Each constructor registers its driver on the
 * inherited m_driver.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.plugin.share.http.wssdk.MyBaseSoapDriver;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.utils.WsConstants;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;

public class SoapJmstSoapDriver extends DefaultSoapletDriver implements
		WsConstants {

	private TransportDriver transportDriver;

	public SoapJmstSoapDriver(SoapRequestConfig config, JMSSender sender) {
		super(new MyBaseSoapDriver());
		// A null config or one without a JMS endpoint fails with IllegalArgumentException before
		// any driver is registered.
		if(config != null && config.hasJmsEndpoint()){
			transportDriver = new SoapJmsTransportDriver(config, sender);
			m_driver.registerTransportDriver(transportDriver, "jms");
		}else{
			throw new IllegalArgumentException("JMS endpoint not found in this configuration");
		}
	}
	
	/**
	 * No config check here; the transport driver is built with a null config.
	 */
	public SoapJmstSoapDriver(JMSSender sender) {
		super(new MyBaseSoapDriver());
			transportDriver = new SoapJmsTransportDriver(sender);
			m_driver.registerTransportDriver(transportDriver, "jms");
	}
	
	public SoapJmstSoapDriver(SoapRequestConfig config) {
		super(new MyBaseSoapDriver());
		if(config != null && config.hasJmsEndpoint()){
			transportDriver = new JMSTestDriver(config);
			m_driver.registerTransportDriver(transportDriver, "jms");
		}else{
			throw new IllegalArgumentException("JMS endpoint not found in this configuration");
		}
	}
}
