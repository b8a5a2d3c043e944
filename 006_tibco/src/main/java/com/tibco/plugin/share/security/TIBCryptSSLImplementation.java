/*
 * Plugs the security library into Tomcat's SSL layer. Tomcat asks for a server socket factory,
 * which is created on first request and kept. It also asks for per-socket SSLSupport objects,
 * which query that same factory. The SSLUtil and SSLSession-based lookups return null.
 */
package com.tibco.plugin.share.security;

import com.tibco.pe.plugin.PluginProperties;
import com.tibco.security.TIBCOSecurity;

import java.net.Socket;

import javax.net.ssl.SSLSession;

import org.apache.tomcat.util.net.AbstractEndpoint;
import org.apache.tomcat.util.net.SSLImplementation;
import org.apache.tomcat.util.net.SSLSupport;
import org.apache.tomcat.util.net.SSLUtil;
import org.apache.tomcat.util.net.ServerSocketFactory;

public class TIBCryptSSLImplementation extends SSLImplementation {
	/**
	 * Read once per instance and passed to the socket factory as its debug switch.
	 */
	protected boolean debug = PluginProperties.getBoolean(
			"bw.plugin.http.server.debug", false);
	protected TIBCryptServerSocketFactory2 socketFactory;

	@Override
	public ServerSocketFactory getServerSocketFactory(AbstractEndpoint endpoint) {
		// Created once; later calls return the same factory even for a different endpoint.
		if (socketFactory == null) {
			createSocketFactory(endpoint);
		}
		return socketFactory;
	}

	@Override
	public SSLUtil getSSLUtil(AbstractEndpoint endpoint) {
		return null;
	}

	@Override
	public SSLSupport getSSLSupport(Socket socket) {
		// getServerSocketFactory must have run first, or the support object receives a null
		// factory.
		return new TIBCryptSSLSupport(socket, socketFactory);
	}

	@Override
	public SSLSupport getSSLSupport(SSLSession sess) {
		return null;
	}

	@Override
	public String getImplementationName() {
		return TIBCOSecurity.getVendor();
	}

	private void createSocketFactory(AbstractEndpoint endpoint) {
		socketFactory = new TIBCryptServerSocketFactory2(endpoint, debug);
	}

	public TIBCryptSSLImplementation() throws ClassNotFoundException {
		super();

	}

}
