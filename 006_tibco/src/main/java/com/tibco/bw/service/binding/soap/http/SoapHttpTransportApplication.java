/*
 * Receives SOAP-over-HTTP requests from an HTTP transport driver, checks them, and routes them to
 * registered SOAP endpoints. processMessage is the entry point. It requires a Content-Type and
 * reads the body into the transport message. It then looks up the endpoint, attaches a client
 * certificate for secure endpoints, and either authenticates or goes straight to
 * handleSoapRequest. handleSoapRequest accepts only POST (or no method), builds a SoapMessage and
 * dispatches it to the operation matched by path and SOAP action. Each rejected stage answers with
 * a fixed HTTP error status. Registering an endpoint first adds a connector for the channel's
 * server configuration, and the active and paused flags let activate resume a port that deactivate
 * paused.
 */
package com.tibco.bw.service.binding.soap.http;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelRegistrationException;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.HttpDriver;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.binding.bwhttp.impl.HttpServer;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapDriver;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapletFinisher;
import com.tibco.bw.service.binding.soap.impl.SoapEndpointsRegistry;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.security.context.SecurityContext;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.plugin.share.security.context.impl.DefaultCertificateToken;
import com.tibco.plugin.share.security.context.impl.DefaultSecurityContext;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.HttpHelper;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.helpers.TransportContextHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class SoapHttpTransportApplication implements
		TransportApplication,
		Channel,
		Lifecycle {

	/**
	 * Holds the channel configuration together with the id derived from it once at construction,
	 * which getID returns.
	 */
	protected CachedConfiguration channelConfiguration;
	protected TransportDriver httpDriver;
	protected DefaultSoapDriver soapDriver;
	protected HttpServer httpServer;
	protected SoapEndpointsRegistry endpointRegistry;
	/**
	 * activate reads paused to choose between starting the listener and resuming the paused port;
	 * deactivate sets it.
	 */
	protected boolean active;
	/**
	 * Copied onto the soaplet of every operation dispatched by dispatchMessage.
	 */
	protected boolean asynchronous;
	protected boolean paused;
	private RepoAgent repoAgent;

	public void init(Object object) throws IOException {
	}

	public void destroy() {
		// Stops listening whether or not the server is currently paused.
		this.httpDriver.stopListening();
	}

	/**
	 * The first call starts listening; after deactivate has set paused, the configured port is
	 * resumed instead.
	 */
	public void activate() throws IOException {
		if (!this.paused)
		{
			this.httpDriver.startListening();
			this.active = true;
		} else {
			resume();
		}
	}

	/**
	 * The driver must be an HttpDriver and the configuration a BwHttpServerConfiguration, since
	 * the port to resume comes from the configuration.
	 */
	private void resume() {
		((HttpDriver) this.httpDriver).resumeServer(
				((BwHttpServerConfiguration) getConfiguration()).getServerPort());
	
		this.paused = false;
		this.active = true;
	}

	/**
	 * Flags are cleared before the port is paused, so isActive reports false even while the pause
	 * is in progress.
	 */
	public void deactivate() {
		this.active = false;
		this.paused = true;
		((HttpDriver) this.httpDriver).pauseServer(
				((BwHttpServerConfiguration) getConfiguration()).getServerPort());
	}

	public boolean isActive() {
		return this.active;
	}

	/**
	 * Builds a new factory on each call, bound to this channel and its repository agent.
	 */
	public EndpointFactory getPortFactory() {
		return new DefaultSoapHttpEndpointFactory(this, repoAgent);
	}

	public String getID() {
		return getChannelConfiguration().getId();
	}

	public ChannelType getType() {
		return getConfiguration().getType();
	}

	protected CachedConfiguration getChannelConfiguration() {
		return this.channelConfiguration;
	}

	public ChannelConfiguration getConfiguration() {
		return getChannelConfiguration().getConfiguration();
	}

	/**
	 * The connector is added before the endpoint is recorded, so an unknown host aborts
	 * registration and leaves the registry unchanged; it is rethrown as
	 * InvalidChannelConfigException naming the configured server name.
	 */
	public void registerEndpoint(Endpoint endpoint)
			throws ChannelRegistrationException {

		try	{
			addConnector();
		} catch (UnknownHostException e) {
			BwHttpServerConfiguration configuration = (BwHttpServerConfiguration) getConfiguration();
			throw new InvalidChannelConfigException(
					"The host name ["+configuration.getServerName()+"] is unknown");
		}

		this.endpointRegistry.registerEndpoint((DefaultSoapHttpEndpoint) endpoint);
	}

	public Endpoint getRegisteredEndpoint(String resourceName)	{
		return this.endpointRegistry.getEndpoint(resourceName);
	}

	public Iterator getRegisteredEndpoints() {
		return this.endpointRegistry.getEndpoints();
	}

	/**
	 * removeConnector runs first; if it throws, the endpoint stays registered and the exception is
	 * only printed, never propagated.
	 */
	public void unregisterEndpoint(Endpoint endpoint) {

		try
		{
			removeConnector();
			this.endpointRegistry.unregisterEndpoint((DefaultSoapHttpEndpoint) endpoint);
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}

	/**
	 * Checks are ordered cheapest first. A missing Content-Type gives 415, an unreadable body
	 * gives 400, an inactive endpoint gives 503, and a failed authentication gives 401; only a
	 * request that passes all of them reaches the SOAP parser.
	 */
	public void processMessage(TransportMessage message) {
		if (hasContentType(message)) {
			boolean parsed = readMessage(message);
			// A fresh context per request collects the certificate token and, after
			// authentication, the username token before dispatch.
			DefaultSecurityContext securityContext = new DefaultSecurityContext();

			if (parsed) {
				DefaultSoapHttpEndpoint endpoint = (DefaultSoapHttpEndpoint) this.endpointRegistry.getEndpoint(message);
				((ServletContext) message.getTransportContext()).setServiceResourceEndpoint(endpoint.isEndpointServiceBased());
				// A failure while reading the certificate is printed and the request continues
				// without a certificate token.
				try	{
					if (endpoint.isSecure()) {
						addClientCertificate(message.getTransportContext(), securityContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Inactive endpoints get 503; the error code is reported only for service-based
				// endpoints.
				if (((Lifecycle) endpoint).isActive()) {
					if (endpoint.requiresAuthentication()) {
						authenticate(message, endpoint, securityContext);
					} else {
						handleSoapRequest(message, endpoint, securityContext);
					}
				} else {
					if(endpoint.isEndpointServiceBased()){
						ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100007", null);
					}
					send503ErrorMessage(message.getTransportContext());
				}
			} else {
				// readMessage returns false only after an IOException while reading the request
				// body.
				ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100024", null);
				send400ErrorMessage(message.getTransportContext());
			}
		} else {
			ProcessErrorHandler.ServiceResource.onError(message, "BW-Mime-100010", null);
			send415ErrorMessage(message.getTransportContext());
		}
	}

	private void addClientCertificate(TransportContext tc,
			SecurityContext securityContext) throws AXSecurityException, IOException {
		// Both values are servlet request attributes set by the container for TLS connections; a
		// token is added only when at least one certificate is present.
		Object x509 = ((ServletContext) tc).getRequestMessage().getAttribute(
				"javax.servlet.request.X509Certificate");
		String cipherSuite = (String) ((ServletContext) tc)
				.getRequestMessage().getAttribute(
						"javax.servlet.request.cipher_suite");
		Cert[] certs = (Cert[]) x509;
		if ((certs != null) && (certs.length > 0)) {
			securityContext.addToken(new DefaultCertificateToken(certs,
					cipherSuite));
		}
	}

	/**
	 * Only a null Content-Type counts as missing; an empty string is treated as present.
	 */
	private boolean hasContentType(TransportMessage message) {
		boolean hasType = true;

		if (((ServletContext) message.getTransportContext())
				.getRequestMessage().getContentType() == null) {
			hasType = false;
		}

		return hasType;
	}

	/**
	 * The body is read through a buffered stream into the message itself; an IOException is
	 * printed and turned into a false result.
	 */
	private boolean readMessage(TransportMessage message) {
		boolean parsed = false;
		try {
			BwHttpRequest request = ((ServletContext) message
					.getTransportContext()).getRequestMessage();

			InputStream inputStream = new BufferedInputStream(request.getInputStream());
			HttpHelper.readTransportMessage(inputStream, message);
			parsed = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return parsed;
	}

	public void processReplyException(TransportContext tctx, Exception e) {
	}

	/**
	 * The endpoint's realm returns null when the credentials fail, which yields 401; otherwise the
	 * token joins the security context before the request is handled.
	 */
	private void authenticate(TransportMessage message,
			DefaultSoapHttpEndpoint endpoint, SecurityContext context) {
		UsernamePasswordToken token = endpoint
				.getRealm().authenticate(message);
		if (token == null) {
			if(endpoint.isEndpointServiceBased()){
				ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100507", null);
			}
			send401ErrorMessage(message.getTransportContext());
		} else {
			context.addToken(token);
			handleSoapRequest(message, endpoint, context);
		}
	}

	private void handleSoapRequest(TransportMessage message,
			DefaultSoapHttpEndpoint endpoint, SecurityContext securityContext) {
		
		// A missing method is treated like POST; for example GET falls to the else branch and gets
		// 405 with Allow: POST.
		String transportMethod = TransportContextHelper.getStringValue(message
				.getTransportContext(), "http:" + "method");
		if ((transportMethod == null) || ("POST".equals(transportMethod))) {
			try {
				SoapMessage soapMessage = this.soapDriver
						.createSoapMessage(message);
				dispatchMessage(soapMessage, securityContext);
			} catch (SAXException e) {
				if(endpoint.isEndpointServiceBased()){
					ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100003", e);
				}
				reportParsingException(message.getTransportContext(), e);
			} catch (IOException e) {
				if(endpoint.isEndpointServiceBased()){
					ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100003", e);
				}
				reportParsingException(message.getTransportContext(),
						e);
			}
		} else {
			try {
				if(endpoint.isEndpointServiceBased()){
					ProcessErrorHandler.ServiceResource.onError(message, "BW-Mime-100006", null);
				}
				// send405ErrorMessage throws IOException when no reply context can be created;
				// that is reported and rethrown unchecked.
				send405ErrorMessage(message);
			} catch (IOException e) {
				if(endpoint.isEndpointServiceBased()){
					ProcessErrorHandler.ServiceResource.onError(message, "BW-Mime-100006", e);
				}
				throw new RuntimeWrapException(e);
			}
		}
	}

	/**
	 * When no operation matches, the SOAP driver reports it. Otherwise an empty ThinSoapMessage
	 * acts as the reply holder, and the finisher ties together the driver, the request and that
	 * reply.
	 */
	protected void dispatchMessage(SoapMessage request, SecurityContext context) {
		DefaultSoapApplication operation = getOperation(request);
		if (operation == null) {
			this.soapDriver.reportNoApplication(request);
		} else {
			ThinSoapMessage outRequest = new ThinSoapMessage(null);
			DefaultSoapletFinisher finisher = new DefaultSoapletFinisher(this.soapDriver, request, outRequest);

			operation.getSoaplet().setAsynchronous(this.asynchronous);
			operation.processMessage(this.soapDriver, request, outRequest, finisher, context);
		}
	}

	/**
	 * Matching uses both the request URI path and the SOAP action, so one path can host several
	 * operations distinguished by action.
	 */
	protected DefaultSoapApplication getOperation(SoapMessage request) {
		String path = request.getTransportContext().getTransportUri().getPath();
		String action = SoapMessageHelper.getTransportSoapAction(request);
		return this.endpointRegistry.findMatchOperation(path, action);
	}

	protected void reportParsingException(TransportContext transportContext,
			Exception e) {
		reportTransportException(transportContext, e);
	}

	/**
	 * Builds the reply through the request driver's reply context: status 405, phrase "bad
	 * method", an Allow: POST header and no body.
	 */
	private void send405ErrorMessage(TransportMessage message)
			throws IOException {

		DefaultTransportMessage outMessage = new DefaultTransportMessage();
		TransportContext outContext = message.getTransportContext().getDriver().createReplyContext(message.getTransportContext());

		if (outContext != null) {
			outContext.getFieldMap().put("http:version", "HTTP/1.1");
			outContext.getFieldMap().put("http:statuscode",	Integer.toString(405));
			outContext.getFieldMap().put("http:statusphrase", "bad method");
			outContext.getFieldMap().put("allow", "POST");
			outMessage.setTransportContext(outContext);
			outContext.getDriver().sendMessage(outMessage);
		} else {
			throw new IOException("transport unavailable for reply");
		}
	}

	/**
	 * Sends 400 with a plain-text body giving the exception message and a CRLF. If no reply
	 * context is available nothing is sent, and a send failure is ignored.
	 */
	protected void reportTransportException(TransportContext tc, Exception e) {
		DefaultTransportMessage outMessage = new DefaultTransportMessage();
		TransportContext outContext = tc.getDriver().createReplyContext(tc);
		if (outContext != null) {
			outContext.getFieldMap().put("http:version", "HTTP/1.1");
			outContext.getFieldMap().put("http:statuscode",
					Integer.toString(400));
			outContext.getFieldMap().put("http:statusphrase", "bad request");
			outContext.getFieldMap().put("allow", "POST");
			outMessage.setTransportContext(outContext);

			ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
			PrintWriter bodyWriter = new PrintWriter(bodyOut);
			bodyWriter.print("Error trying to parse SOAP envelope: ");
			bodyWriter.print(e.getMessage());
			bodyWriter.print("\r\n");
			// Without this flush the PrintWriter could still hold the text, and toByteArray would
			// return an empty or partial body.
			bodyWriter.flush();
			outMessage.getBody().setContent(bodyOut.toByteArray());
			try {
				outContext.getDriver().sendMessage(outMessage);
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * The send helpers build canned responses with HttpMessageUtils and send them through the
	 * channel's own driver; send failures are only printed.
	 */
	protected void send400ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage response = HttpMessageUtils.create400Message(transportContext);
			this.httpDriver.sendMessage(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void send415ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage response = HttpMessageUtils.create415Message(transportContext);
			this.httpDriver.sendMessage(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void send401ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage response = HttpMessageUtils.create401Message(transportContext);
			this.httpDriver.sendMessage(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void send503ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage response = HttpMessageUtils.create503Message(transportContext);
			this.httpDriver.sendMessage(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public HttpServer getHttpServer() {
		return this.httpServer;
	}

	public void setHttpServer(HttpServer httpServer) {
		this.httpServer = httpServer;
	}

	private void addConnector() throws ChannelRegistrationException,
			UnknownHostException {

		BwHttpServerConfiguration httpConfiguration = (BwHttpServerConfiguration) getConfiguration();

		((HttpDriver) this.httpDriver).addConnector(httpConfiguration);
	}

	private void removeConnector() throws UnknownHostException {
		BwHttpServerConfiguration httpConfiguration = (BwHttpServerConfiguration) getConfiguration();

		((HttpDriver) this.httpDriver).removeConnector(httpConfiguration);
	}

	public SoapEndpointsRegistry getEndpointRegistry() {
		return this.endpointRegistry;
	}

	/**
	 * One driver is registered for both the http and https schemes so the SOAP driver can reply
	 * over either. channelConfiguration must be assigned before the registry is built, because
	 * getConfiguration reads it.
	 */
	public SoapHttpTransportApplication(ChannelConfiguration configuration,
			TransportDriver httpDriver, RepoAgent repoAgent) {
		this.repoAgent = repoAgent;
		this.httpDriver = httpDriver;
		this.soapDriver = new DefaultSoapDriver();
		this.soapDriver.registerTransportDriver(httpDriver, "http");
		this.soapDriver.registerTransportDriver(httpDriver, "https");

		this.channelConfiguration = new CachedConfiguration(configuration);
		this.endpointRegistry = new SoapEndpointsRegistry(
				getConfiguration().getChannelAddress(), "SOAP/HTTP");
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	/**
	 * Caches an id made of the channel type name, "#" and the channel address; for example type
	 * "HTTP" with address "host:80" gives "HTTP#host:80". It is computed at construction and again
	 * only when updateId is called.
	 */
	class CachedConfiguration {
		ChannelConfiguration configuration;
		String id;

		CachedConfiguration(ChannelConfiguration config) {
			this.configuration = config;
			updateId();
		}

		String getId() {
			return this.id;
		}

		ChannelConfiguration getConfiguration() {
			return this.configuration;
		}

		void updateId() {
			buildId();
		}

		void buildId() {
			this.id = (getConfiguration().getType().getName() + "#" + getConfiguration()
					.getChannelAddress());
		}
	}
}
