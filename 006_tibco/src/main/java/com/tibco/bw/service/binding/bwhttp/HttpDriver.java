/*
 * Manages one embedded HTTP server and the descriptor of connectors it starts with. addConnector
 * and removeConnector build connector descriptors from HTTP(S) configuration and key them by
 * resolved host and port. Processor counts come from the flow control limit or from plugin
 * properties. startListening creates a server of the configured type, prepares its file structure
 * and starts it with the descriptor; any failure triggers a stop attempt and is reported as
 * HttpInitServerIOException. The started flag guards start and stop, and pause and resume act on
 * single ports.
 */
package com.tibco.bw.service.binding.bwhttp;

import com.tibco.bw.service.ChannelRegistrationException;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.EmbeddedHttpServerFactory;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ConnectorDescr;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.SecureConnectorDescr;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ServerDescriptor;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ServiceDescr;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.http.HttpInitServerIOException;
import com.tibco.plugin.share.http.servlet.WebServerFileStructure;
import com.tibco.plugin.share.http.wssdk.ServletTransportDriver;
import com.tibco.security.AXSecurityException;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.catalina.LifecycleException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements a driver for handling HTTP transports.
 * 
 * The basic task of this driver is to ensure that an embedded server instance
 * is running and that its connectors are configured.
 *
 */
public class HttpDriver extends ServletTransportDriver {
	/**
	 * Connector changes are written here at debug level; this logger's debug setting also decides
	 * whether traceConnector reports to the engine.
	 */
	private static Log log = LogFactory.getLog("com.tibco.service.binding.http");
	/**
	 * Passed to EmbeddedHttpServerFactory on every start to choose the server implementation, so
	 * it must be set before startListening.
	 */
	private String serverType;
	/**
	 * Used only by traceConnector, so it must be set before a connector is traced while debug
	 * logging is off.
	 */
	private EngineContext engineContext;
	/**
	 * A single descriptor per driver, whose ServiceDescr is created in the constructor;
	 * addConnector and removeConnector edit its connectors, and startServer hands it to the
	 * embedded server.
	 */
	protected ServerDescriptor serverDescriptor = new ServerDescriptor();
	/**
	 * Replaced with a new instance on each start and null before the first, so stop, pause and
	 * resume rely on an earlier start.
	 */
	protected EmbeddedHttpServer httpServer;
	protected WebServerFileStructure wsfs;
	/**
	 * Set true only after the embedded server starts and false only after it stops without
	 * throwing.
	 */
	protected boolean started;

	public HttpDriver() {
		serverDescriptor.setService(new ServiceDescr());
		wsfs = new WebServerFileStructure();
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	/**
	 * Does nothing when already started. A failure of any kind, including Errors, first triggers a
	 * stop attempt whose exceptions are dropped. It is then rethrown as HttpInitServerIOException:
	 * security failures become code 100115, lifecycle failures 100116, an existing
	 * HttpInitServerIOException passes through unchanged, and anything else becomes 100121.
	 */
	public void startListening() throws HttpInitServerIOException {

		if (!this.isStarted()) {
			try {
				startServer();
			} catch (Throwable t) {
				try {
					stopServer();
				} catch (Exception ee) {
					// ignore
				}
				if (t instanceof AXSecurityException) {
					throw new HttpInitServerIOException("BW-HTTP-100115",
							(AXSecurityException) t);
				} else if (t instanceof LifecycleException) {
					throw new HttpInitServerIOException("BW-HTTP-100116",
							(LifecycleException) t);
				} else if (t instanceof HttpInitServerIOException) {
					throw (HttpInitServerIOException) t;
				} else {
					throw new HttpInitServerIOException("BW-HTTP-100121", t);
				}
			}
		}
	}

	/**
	 * The server receives the file structure before wsfs.create() builds it, and the descriptor is
	 * started last. started stays false if any step throws, and an IOException from building the
	 * file structure becomes code 100117.
	 */
	protected synchronized void startServer() throws HttpInitServerIOException, AXSecurityException, LifecycleException,
			UnknownHostException, Exception {
		httpServer = EmbeddedHttpServerFactory.createInstance(serverType);
		httpServer.setConfiguration(wsfs);
		System.getProperties();
		new StringWriter();

		try {
			wsfs.create();
		} catch (IOException e) {
			throw new HttpInitServerIOException("BW-HTTP-100117", e);
		}

		httpServer.startServer(serverDescriptor);
		started = true;
	}

	/**
	 * If the embedded server's stop throws, started stays true and the exception reaches the
	 * caller.
	 */
	protected synchronized void stopServer() throws Exception {

			System.out.println("Shutting down");
			httpServer.stopServer();
			started = false;

	}

	public TransportContext createTransportContext(TransportUri uri) {
		// Returns null for every URI.
		return null;
	}

	/**
	 * Stop failures are printed rather than thrown; started then stays true, so a later call tries
	 * the stop again.
	 */
	public void stopListening() {

		if (this.isStarted()) {
			try {
				this.stopServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deactivates only the connector on the given port. Every exception, including the one raised
	 * when no server exists yet, is swallowed, so the caller cannot tell whether the pause took
	 * effect.
	 */
	public void pauseServer(int port) {
		try {
			httpServer.deactivate(port);
		} catch (Exception e) {

		}
	}

	/**
	 * Reactivates the port's connector; failures are swallowed just as in pauseServer.
	 */
	public void resumeServer(int port) {
		try {
			httpServer.activate(port);
		} catch (Exception e) {

		}
	}

	/**
	 * Responsible for adding a new connector and / or new processors to the
	 * Tomcat service using the HTTP(S) configuration configuration settings.
	 * 
	 * @param configuration
	 * @throws ChannelRegistrationException
	 * @throws UnknownHostException
	 */
	public void addConnector(BwHttpServerConfiguration configuration) throws ChannelRegistrationException, UnknownHostException {
		if (log.isDebugEnabled()) {
			log.debug("Add/Reconfigure a Tomcat Connector [ HostName = " + configuration.getServerName() + ", Port = " + configuration.getServerPort() + " ]");
		}
		// The descriptor is built first, so an invalid port or an unresolvable host fails before
		// the service is touched.
		ConnectorDescr connector = createConnectorDescriptor(configuration);

		// The lookup uses the resolved host, which is null for localhost or a blank name, together
		// with the port.
		ConnectorDescr connectorDescr = serverDescriptor.getService().getConnector(connector.getHost(),
				connector.getPort());

		boolean isNewConnectorCreated = false;
		// A new key stores the freshly built descriptor as it is. For an existing key, only the
		// min and max processor counts can change below; all other new settings, and max spare
		// processors, are ignored.
		if (connectorDescr == null) {
			if (log.isDebugEnabled()) {
				log.debug("Create a Tomcat Connector [ " + connector.getDetail() + " ] ");
			}
			
			serverDescriptor.getService().putConnector(connector.getHost(), connector.getPort(), connector);
			isNewConnectorCreated = true;
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Tomcat Connector [ " + connectorDescr.getDetail() + " ] already exists");
			}
		}

		// Either trace the newly created connector or update the existing one
		if (isNewConnectorCreated) {
			traceConnector(connector.getHostName(), connector.getPort(), connector.getMinProcessors(), connector.getMaxProcessors());
		} else {

			// Set the processor counters of Tomcat connector descriptor.
			boolean traceConnectorGlobalSettingsChanged = false;

			// Counts only ever shrink. Example: an existing connector has max 75 and min 10, and a
			// new configuration with flow control limit 10 asks for max 9 and min 4, so both
			// counts drop. A later limit-0 configuration asking for 75 and 10 leaves them at 9 and
			// 4.
			if (connectorDescr.getMaxProcessors() > connector.getMaxProcessors()) {
				if (log.isDebugEnabled()) {
					log.debug("Reconfigure Connector [ " + connectorDescr.getDetail() + " ] - set new MaxP [ "
							+ connector.getMaxProcessors() + " ]");
				}

				connectorDescr.setMaxProcessors(connector.getMaxProcessors());
				traceConnectorGlobalSettingsChanged = true;
			}
			if (connectorDescr.getMinProcessors() > connector.getMinProcessors()) {
				if (log.isDebugEnabled()) {
					log.debug("Reconfigure Connector [ " + connectorDescr.getDetail() + " ] - set new MinP [ "
							+ connector.getMinProcessors() + " ]");
				}

				connectorDescr.setMinProcessors(connector.getMinProcessors());
				traceConnectorGlobalSettingsChanged = true;
			}

			// The connector is traced again only when a count actually changed.
			if (traceConnectorGlobalSettingsChanged) {
				traceConnector(connectorDescr.getHostName(), connectorDescr.getPort(), connectorDescr.getMinProcessors(),
						connectorDescr.getMaxProcessors());
			}
		}
	}
	
	/**
	 * Reports to the engine only when debug logging is off; with debug on, the connector has
	 * already been written to the debug log by addConnector.
	 */
	private void traceConnector(String hostName, int port, int minProcessors, int maxProcessors) {
		if (!log.isDebugEnabled()) {
			TraceMessageBW traceMessage = TraceMessageBW.build("BW-HTTP-100500", hostName,
					String.valueOf(port), String.valueOf(minProcessors), String.valueOf(maxProcessors));
			engineContext.logException(traceMessage, null);
		}
	}
	
	/**
	 * Responsible for removing a connector from the Tomcat service using the
	 * HTTP(S) configuration configuration settings.
	 * 
	 * @param configuration
	 * @throws UnknownHostException
	 */
	public void removeConnector(BwHttpServerConfiguration configuration) throws UnknownHostException {
		if (log.isDebugEnabled()) {
			log.debug("Remove Tomcat Connector [ HostName = " + configuration.getServerName() + ", Port = " + configuration.getServerPort() + " ]");
		}

		// Removal keys the connector as createConnectorDescriptor does: "localhost" has no
		// resolved host there, so it is removed under no address here too.
		String hostName = configuration.getServerName();
		serverDescriptor.getService().removeConnector(hostName != null && hostName.trim().equals("localhost") ? null : hostName,
				configuration.getServerPort());
	}

	/**
	 * Creates and initialises a connector description from the server
	 * configuration
	 * 
	 * @param configuration
	 * @return the initialised connector description
	 * @throws ChannelRegistrationException
	 * @throws UnknownHostException
	 */
	protected ConnectorDescr createConnectorDescriptor(BwHttpServerConfiguration configuration) throws ChannelRegistrationException, UnknownHostException {
		final ConnectorDescr descr = new ConnectorDescr();
		int port = configuration.getServerPort();
		// Zero and negative ports are rejected before any other field is set.
		if (port <= 0) {
			throw new InvalidChannelConfigException(
					"The configuration data of the Http Server is not valid. The PORT is not valid");
		}
		descr.setPort(port);

		/*
		 * Hostname
		 * 
		 * Resolve the address for the server.
		 */
		InetAddress host = null;
		String hostName = configuration.getServerName();
		// Null, blank and localhost names stay unresolved, so host remains null; any other name is
		// resolved now, and an UnknownHostException reaches the caller.
		if (hostName != null && !hostName.trim().equals("") && !hostName.trim().equals("localhost")) {
			host = InetAddress.getByName(hostName);
		}

		// The name is stored as given, untrimmed, even when no host was resolved.
		descr.setHostName(hostName);
		descr.setHost(host);

		/*
		 * Secure
		 */
		boolean isSecure = configuration.isSecure();
		descr.setSecure(isSecure);
		descr.setEnableLookups(configuration.isEnableLookups());
		descr.setMaxPostSize(configuration.getMaxPostSize());
		descr.setConnectionTimeOut(configuration.getConnectionTimeOut());
		descr.setMaxSavePostSize(configuration.getMaxSavePostSize());

		// The allow and restrict lists come from plugin properties, not from the configuration,
		// and default to empty strings.
		descr.setAllowableIPAddresses(PluginProperties.getString(
				"bw.plugin.http.server.allowIPAddresses", ""));
		descr.setRestrictedIPAddresses(PluginProperties.getString(
				"bw.plugin.http.server.restrictIPAddresses", ""));

		descr.setCompressableMimeType(configuration.getCompressableMimeType());
		descr.setCompression(configuration.getCompression());
		descr.setUriEncoding(configuration.getUriEncoding());

		/*
		 * HTTPS Configured. Secure
		 */
		if (isSecure) {
			// Only secure configurations get a SecureConnectorDescr, and only this branch reads
			// getHttpsConfiguration. Repository errors become InvalidChannelConfigException
			// carrying the original message.
			final SecureConnectorDescr secureDescr = new SecureConnectorDescr();

			descr.setSecureDescr(secureDescr);
			BwHttpsServerConfiguration httpsConfig = configuration.getHttpsConfiguration();
			try {
				secureDescr.setTrustedCertificatesLocation(httpsConfig.getTrustedCertificatesStoreLocation());
				secureDescr.setIdentityName(httpsConfig.getIdentityName());
				secureDescr.setStrongCipherSuitesOnly(httpsConfig.isStrongCipherSuitesOnly());
				secureDescr.setRequiresClientAuthentication(httpsConfig.requiresClientAuthentication());
			} catch (ObjectRepoException e) {
				throw new InvalidChannelConfigException(
						"A repository exception was thrown while trying to initialize the Http transport driver: "
								+ e.getMessage());
			}
		}

		configureProcessors(descr, configuration.getServerPort(), configuration.getFlowControlLimit());
		// Accept count comes from a plugin property that defaults to 100; the configuration value
		// replaces it unless it is -1.
		descr.setAcceptCount(PluginProperties.getInt("bw.plugin.http.server.acceptCount", 100));

		final int configAcceptCountValue = configuration.getAcceptCount();
		if (configAcceptCountValue != -1) {
			descr.setAcceptCount(configAcceptCountValue);
		}

		return descr;
	}

	/**
	 * A limit of 0 takes min, max and max-spare counts from plugin properties, which default to
	 * 10, 75 and 50. Any other limit derives the counts from the limit itself, and max spare stays
	 * 0.
	 */
	private void configureProcessors(ConnectorDescr connectorDescr, int port, int configuredProcessors) {
		int minProcessors = 0;
		int maxProcessors = 0;
		int maxSpareProcessors = 0;

		if (configuredProcessors == 0) {
			minProcessors = PluginProperties.getInt("bw.plugin.http.server.minProcessors", 10);
			maxProcessors = PluginProperties.getInt("bw.plugin.http.server.maxProcessors", 75);
			maxSpareProcessors = PluginProperties
					.getInt("bw.plugin.http.server.maxSpareProcessors", 50);
		} else {
			// Max is the limit minus one and min is half of max, rounded down. For example, limit
			// 10 gives max 9 and min 4, and limit 1 gives max 0 and min 0.
			minProcessors = (maxProcessors = configuredProcessors - 1) / 2;
		}

		// Set the processor counters of Tomcat connector descriptor.
		connectorDescr.setMinProcessors(minProcessors);
		connectorDescr.setMaxProcessors(maxProcessors);
		connectorDescr.setMaxSpareProcessors(maxSpareProcessors);
	}

	public void setEngineContext(EngineContext engineContext) {
		this.engineContext = engineContext;
	}

	public boolean isStarted() {
		return started;
	}
}
