/*
 * Soaplet driver that pairs a SOAP driver with an HttpTransportDriver, registered under a protocol
 * name on the inherited m_driver. Constructors that take a port use MyBaseSoapDriver and always
 * register the transport as "http". Constructors that take a WSDL use a plain DefaultSoapDriver
 * and take the port from the WSDL. They register the transport as "https" only when the client
 * socket factory is a SecureClientSocketFactory, and as "http" otherwise.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.xml.soap.helpers.ClientSocketFactory;
import com.tibco.xml.soap.helpers.SecureClientSocketFactory;
import com.tibco.xml.soap.helpers.ServerSocketFactory;
import com.tibco.xml.soap.helpers.WsdlHelper;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;
import com.tibco.xml.soap.impl.transport.HttpTransportDriver;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class MyHttpSoapDriver extends DefaultSoapletDriver { 

	protected HttpTransportDriver m_httpDriver;

	public MyHttpSoapDriver() {
		// Port 0 and null socket factories are passed to the transport driver unchanged.
		this(0, null, null);
	}

	/**
	 * Constructor
	 * @param port specifies the server port.
	 */
	public MyHttpSoapDriver(int port) {
		this(port, null, null);
	}

	/**
	 * Constructor
	 *
	 * @param port specifies the server port.
	 */
	public MyHttpSoapDriver(int port,
			ClientSocketFactory clientSocketFactory,
			ServerSocketFactory serverSocketFactory) {
		super(new MyBaseSoapDriver());
		m_httpDriver = new HttpTransportDriver(port, clientSocketFactory, serverSocketFactory);
		// Registration happens after super has run, so the inherited m_driver is available here.
		m_driver.registerTransportDriver(m_httpDriver, "http");
	}

	public MyHttpSoapDriver(WsWsdl wsdl) {
		this(wsdl, null, null);
	}

	public MyHttpSoapDriver(WsWsdl wsdl,
			ClientSocketFactory clientSocketFactory,
			ServerSocketFactory serverSocketFactory) {
		super(new DefaultSoapDriver());
		m_httpDriver = new HttpTransportDriver(
				WsdlHelper.getHttpPort(wsdl),
				clientSocketFactory,
				serverSocketFactory);
		// A null factory fails this test, so the transport is registered as "http".
		if (clientSocketFactory instanceof SecureClientSocketFactory) {
			m_httpDriver.setProtocolName("https");
			m_driver.registerTransportDriver(m_httpDriver, "https");
		}
		else {
			m_httpDriver.setProtocolName("http");
			m_driver.registerTransportDriver(m_httpDriver, "http");
		}
	}

	public HttpTransportDriver getHttpDriver() {
		return m_httpDriver;
	}


	public int getPort() {
		// Reads the port from the transport driver, so it reflects whatever port that driver
		// holds.
		return m_httpDriver.getPort();
	}

}
