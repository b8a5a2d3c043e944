/*
 * Receives HTTP requests for one channel and routes each to its single registered port:
 * processMessage picks the endpoint, checks that the port is active, may add a client certificate
 * and a basic-auth token, turns the request into an XML job message with context elements, and
 * passes it to the port's operation. The reply goes back through a reply handler attached to the
 * exchange context. In synchronous mode the request thread waits on that handler until the reply
 * is done. Failures become 401, 404, 500 or 503 responses sent through the driver. The active and
 * paused flags decide whether activate starts listening or resumes a paused server port.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelRegistrationException;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.binding.bwhttp.BwHttpPort;
import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.HttpDriver;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpReceiveConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpChannelType;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.impl.DefaultExchangeContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.plugin.share.context.ContextLoader;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.HttpServiceOperationNotActivatedException;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.security.context.SecurityContext;
import com.tibco.plugin.share.security.context.SecurityContextLoader;
import com.tibco.plugin.share.security.context.SecurityToken;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.plugin.share.security.context.impl.DefaultCertificateToken;
import com.tibco.plugin.share.security.context.impl.DefaultSecurityContext;
import com.tibco.plugin.share.siapiplugin.bw.BwPort;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpTransportApplication implements com.tibco.xml.soap.api.transport.TransportApplication, Channel, Lifecycle {

	protected TransportDriver httpDriver;
	/**
	 * Keyed only by null; registerEndpoint refuses a second endpoint, so the map holds zero or one
	 * entry, and every lookup and removal uses the null key.
	 */
	protected Map endpoints;
	protected boolean active;
	/**
	 * Set by deactivate and cleared by resume; while it is true, activate resumes the paused
	 * server port instead of starting the listener again.
	 */
	protected boolean paused;
	protected boolean asynchronous;
	/**
	 * Holds the channel configuration together with an id that is computed once, at construction.
	 */
	protected CachedConfiguration channelConfiguration;
	protected HttpEventContextFactory eventContextFactory;
    protected HttpServer httpServer;
    private RepoAgent repoAgent;

    
	/* TransportApplication methods */
	public void init(Object linked) throws IOException {
	}

	/**
	 * Stops the driver's listener; the active and paused flags are left as they are.
	 */
	public void destroy() {
		httpDriver.stopListening();
	}

	/* Lifecycle method */

	public void activate() throws IOException {
		// A channel that was never deactivated starts the listener here; after deactivate, the
		// same call takes the resume path, which uses the server port from the configuration.
		if(!paused) {
			httpDriver.startListening();				
			active = true;
		}
		else {
			resume();
		}
	}
	
	/**
	 * Sets paused back to false and marks the channel active again, so isActive is true after a
	 * resume that comes through activate.
	 */
	private void resume() {
		BwHttpServerConfiguration cfg =  (BwHttpServerConfiguration)getConfiguration();
		HttpDriver driver = (HttpDriver)httpDriver;
		driver.resumeServer(cfg.getServerPort());
		paused = false;
		active = true;
	}
	
	public void deactivate() {
		// The flags change before the server is paused, so isActive reports false even if
		// pauseServer throws.
		active = false;
		paused = true;
		BwHttpServerConfiguration cfg =  (BwHttpServerConfiguration)getConfiguration();
		HttpDriver driver = (HttpDriver)httpDriver;
		driver.pauseServer(cfg.getServerPort());
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	/* Channel method */

	public EndpointFactory getPortFactory() {
		// A new factory is built on each call, from this channel and the repository agent given at
		// construction.
		return new DefaultBwHttpPortFactory(this,repoAgent);
	}

	/* processMessage */
	


	public void processMessage(TransportMessage message) {

		// The message plays no part in the choice here: the endpoint stored under the null key is
		// returned, or null when none is registered.
		Endpoint endpoint = selectServiceEndpoint(message);
		
		if (endpoint != null) {

			// Payload validation failures answer 500, an inactive port answers 503, and any other
			// failure also answers 500; the stack trace is printed in each case.
			try {
				invokeServiceEndpoint(endpoint, message);
			}catch (HttpInputValidationException hive) {
				hive.printStackTrace();				
				send500ErrorMessage(message.getTransportContext());
			}catch (HttpServiceOperationNotActivatedException hsonae) {
				hsonae.printStackTrace();
				send503ErrorMessage(message.getTransportContext());
			}
			catch (Exception e) {
				e.printStackTrace();				
				send500ErrorMessage(message.getTransportContext());
			}
			
		} else {

			// With no endpoint, the error is reported to the process error handler before the 404
			// is sent.
			ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100024", null);					 			
			
	        send404ErrorMessage(message.getTransportContext());			 			
		}		
		
	}

	protected Endpoint selectServiceEndpoint(TransportMessage message) {
		// Protected so a subclass can choose by message; here the message is ignored and the
		// single endpoint is returned.
		return getRegisteredEndpoint(null);
	}

	public void processReplyException(TransportContext transportContext,Exception e) {
	}

	/* Channel related methods */

	public String getID() {
		return getChannelConfiguration().getId();
	}

	public ChannelType getType() {		
		return getConfiguration().getType();
	}

	protected CachedConfiguration getChannelConfiguration() {
		return channelConfiguration;
	}

	public ChannelConfiguration getConfiguration() { 
		return getChannelConfiguration().getConfiguration();
	}

	protected void invokeServiceEndpoint(Endpoint endpoint,TransportMessage message) throws HttpInputValidationException, HttpServiceOperationNotActivatedException, Exception {

		BwHttpPort port = (BwHttpPort) endpoint;

		// Every request uses the operation configuration named execute, whatever the message
		// holds.
		OperationConfiguration operationCfg =  port.getConfiguration().getOperationConfiguration("execute");
		
        DefaultSecurityContext securityContext = new DefaultSecurityContext();
        
		// The client certificate is collected before the active check and before authentication,
		// so its token is already in the security context when the operation runs.
		if (port.isSecure()) {
			addClientCertificate(message.getTransportContext(), securityContext);
		}

		// An inactive port throws, and processMessage turns that into a 503; authentication is
		// tried only on active ports.
		if (((Lifecycle) port).isActive()) {
			if (port.requiresAuthentication()) {
				authenticateAndInvoke(message, operationCfg, port, securityContext);
			} else {
				invokeOperation(message, operationCfg, port, securityContext);
			}
		} else {
			throw new HttpServiceOperationNotActivatedException();
		}
	}

	private void addClientCertificate(TransportContext transportContext, SecurityContext securityContext) throws AXSecurityException, IOException {
		// The servlet container exposes the client certificate chain and the cipher suite as
		// request attributes. A token is added only when the chain is present and non-empty, so a
		// connection without a client certificate adds nothing.
		Object o =((ServletContext) transportContext).getRequestMessage().getAttribute("javax.servlet.request.X509Certificate");
		String cipherSuite = (String) ((ServletContext) transportContext).getRequestMessage().getAttribute("javax.servlet.request.cipher_suite");
		Cert[] certs = (Cert[]) o;
		if(certs != null && certs.length>0) securityContext.addToken(new DefaultCertificateToken(certs, cipherSuite));
	}

	private void authenticateAndInvoke(TransportMessage message, OperationConfiguration operationCfg, BwPort port, SecurityContext securityContext) throws Exception {
		UsernamePasswordToken token = port.getRealm().authenticate(message);

		// A null token comes from a missing header or from credentials that could not be parsed or
		// accepted; the client then gets 401 and the operation is never invoked.
		if (token == null) {
			send401ErrorMessage(message.getTransportContext());
		} else {
			securityContext.addToken(token);
			invokeOperation(message, operationCfg, port, securityContext);
		}
	}

	private void invokeOperation(TransportMessage message, OperationConfiguration operationCfg, BwPort port, SecurityContext securityContext) throws HttpInputValidationException, Exception {

		Operation operation = getOperation(port, message);
		
		// The default encoding is set before the payload is built, so the request already carries
		// a character set when it is converted.
		setDefaultEncoding((BwHttpReceiveConfiguration) operationCfg.getInputConfiguration(), message);

		XiNode jobMessage = transportMessageToXData(message, operation, operationCfg);
		
		// Besides building the exchange context, this appends the context elements to the job
		// message before dispatch.
		ExchangeContext context = createExchangeContext(jobMessage, message, operation, operationCfg, securityContext);
		
		dispatchToOperation(operation, operationCfg, jobMessage, context, message.getTransportContext());
		
	}
	
	private void setDefaultEncoding(BwHttpReceiveConfiguration config, TransportMessage message) throws UnsupportedEncodingException  {
		BwHttpRequest request =((ServletContext) message.getTransportContext()).getRequestMessage();		
		// A charset declared by the client wins; the configured default fills in only when the
		// request names none.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(config.getDefaultEncoding());
		}
	}	
	
	private void dispatchToOperation(Operation operation, OperationConfiguration operationCfg, XiNode jobMessage, ExchangeContext context, TransportContext transportContext) throws Exception {
		// The handler writes the reply through this driver and this request's transport context.
		// It is attached before onMessage so the operation's reply can reach it.
		DefaultBwHttpReplyHandler replyHandler = new DefaultBwHttpReplyHandler(httpDriver, transportContext, operation, operationCfg);
		
		((DefaultExchangeContext)context).setReplyMessageHandler(replyHandler);
		
		// The operation receives the payload's parent, so both the payload and the context element
		// appended under it travel with the job.
		XiNode jobContext = jobMessage.getParentNode();
		

		// The event context factory wraps the exchange context before the operation sees it. The
		// strategy then either waits for the reply or returns at once.
		operation.onMessage((ExchangeContext)eventContextFactory.createEventContext(context), jobContext);
		// In synchronous mode, wait till the reply is received
		getStrategy().execute(replyHandler);	
	}
	
	private ExchangeContext createExchangeContext(XiNode jobMessage, TransportMessage message, Operation operation, OperationConfiguration operationCfg, SecurityContext securityContext) throws AXSecurityException {
		// The new context carries no request data; dispatchToOperation sets its reply handler
		// later.
		ExchangeContext context = new DefaultExchangeContext();
		BwHttpReceiveConfiguration inputCfg = (BwHttpReceiveConfiguration) operationCfg.getInputConfiguration();
		appendContextElements(jobMessage, (ServletContext) message.getTransportContext(), securityContext, inputCfg);
		return context;
	}

	private void appendContextElements(XiNode contextNode, ServletContext servletContext, SecurityContext securityCtx, BwHttpReceiveConfiguration receiveCfg) throws AXSecurityException {
		// contextNode is rebound to the new context element, so the security, address and host
		// elements below become its children rather than children of the payload.
		contextNode = contextNode.appendElement(ContextLoader.QN_CONTEXT);
		
		// Tokens are serialized only when the receive configuration exposes the security context;
		// with no tokens, an empty security context element is still appended.
		if (receiveCfg.exposeSecurityContext()) {
			XiNode securityContextNode = contextNode.appendElement(SecurityContextLoader.QN_SECURITY_CONTEXT);
			Iterator tokens = securityCtx.getTokens();

			if (tokens.hasNext()) {
				while (tokens.hasNext()) {
					SecurityToken securityToken = (SecurityToken) tokens.next();
					securityContextNode.appendChild(securityToken.serialize());
				}
			}
		}
		BwHttpRequest request = servletContext.getRequestMessage();
		// The remote address is always recorded. The host name is added only when DNS lookup is
		// enabled, since getRemoteHost may need a reverse lookup.
		contextNode.appendElement(ContextLoader.QN_REMOTE_ADDR, request.getRemoteAddr());
		if (receiveCfg.isResolveDNSLookup()) {
			contextNode.appendElement(ContextLoader.QN_REMOTE_HOST, request.getRemoteHost());
		}
	}
	
	
	protected Operation getOperation(Endpoint endpoint, TransportMessage message) {
		return endpoint.getOperation();
	}
	
	protected XiNode transportMessageToXData(TransportMessage message, Operation operation, OperationConfiguration operationCfg ) throws HttpInputValidationException  {
		try {
			// Any Throwable, Errors included, becomes an HttpInputValidationException with code
			// BW-HTTP-100400, which processMessage answers with 500.
			return HttpMessageUtils.createHttpRequestMessage(message, operationCfg).getPayload();
			
		} catch (Throwable exception) {
			throw new HttpInputValidationException(exception, "BW-HTTP-100400");
		}
	}

	protected void sendNoResponse(TransportContext transportContext) {
		try {
			// In this helper and the send helpers below, a failed send is printed and not
			// rethrown, so the caller carries on as if the response had gone out.
			httpDriver.noResponse(transportContext);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}	

	protected void send401ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage message = HttpMessageUtils.create401Message(transportContext);
			httpDriver.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void send404ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage message = HttpMessageUtils.create404Message(transportContext);
			httpDriver.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void send500ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage message = HttpMessageUtils.create500Message(transportContext);
			httpDriver.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}	

	protected void send503ErrorMessage(TransportContext transportContext) {
		try {
			TransportMessage message = HttpMessageUtils.create503Message(transportContext);
			httpDriver.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}	
	
	public void registerEndpoint(Endpoint endpoint) throws ChannelRegistrationException {
		// Only one endpoint per channel: a second registration fails, naming the channel address,
		// before any connector is added.
		if (endpoints.size() > 0) {
			throw new HttpConnectionBoundException(getChannelConfiguration().getConfiguration().getChannelAddress());
		}
		try {
			// The connector is added before the endpoint is stored, so a failed connector leaves
			// the map empty. An unknown host becomes a configuration error that names the server.
			addConnector();
		}
		catch (UnknownHostException exception ) {
			BwHttpServerConfiguration cfg =  (BwHttpServerConfiguration)getConfiguration();
			throw new InvalidChannelConfigException("The host name [" + cfg.getServerName() + "] is unknown");
			
		}
		endpoints.put(null, endpoint);
	}

	private void addConnector() throws ChannelRegistrationException, UnknownHostException {

		BwHttpServerConfiguration httpConfig =  (BwHttpServerConfiguration)getConfiguration(); 
		HttpDriver driver = (HttpDriver)httpDriver;

		driver.addConnector(httpConfig);
	}

	private void removeConnector() throws UnknownHostException {
		BwHttpServerConfiguration httpConfig =  (BwHttpServerConfiguration)getConfiguration();
		HttpDriver driver = (HttpDriver)httpDriver;

		driver.removeConnector(httpConfig);
	}

	public Endpoint getRegisteredEndpoint(String name) {
		// The name is ignored; every lookup returns the one endpoint or null.
		return (Endpoint) endpoints.get(null);
	}

	public Iterator getRegisteredEndpoints() {
		return endpoints.values().iterator();
	}

	public void unregisterEndpoint(Endpoint endpoint) {
		
		try {
			// The connector is removed first; an unknown host is printed, and the endpoint is
			// still removed. setHttpServer must have been called beforehand, because the server is
			// dereferenced at the end.
			removeConnector();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		endpoints.remove(null);
		getHttpServer().removeHttpChannel();
	}

	
	private String nameToString(ExpandedName name) {
		return name.toString();
	}


	class SynchronousStrategy implements Strategy {

		public void execute(DefaultBwHttpReplyHandler replyHandler) {
			// isReplyDone is checked while holding the handler's lock, so a reply that finished
			// earlier skips the wait instead of blocking. An interrupt ends the wait, and execute
			// returns normally.
			synchronized (replyHandler) {
				try {
					if (!replyHandler.isReplyDone()) {
						replyHandler.wait();
					}
				} catch (InterruptedException e) {
			  }
			}
		}
		
	}

	class AsynchronousStrategy implements Strategy {

		/**
		 * Returns at once, so dispatch does not wait for the reply.
		 */
		public void execute(DefaultBwHttpReplyHandler replyHandler) {
		}
		
	}


	public HttpServer getHttpServer() {
		return httpServer;
	}
	
	public void setHttpServer(HttpServer httpServer) {
		this.httpServer = httpServer;
	}

	/**
	 * Decides whether dispatchToOperation blocks the request thread until the reply handler
	 * reports completion.
	 */
	interface Strategy {
			public void execute(DefaultBwHttpReplyHandler replyHandler);		
	}
	
	public HttpTransportApplication(ChannelConfiguration channelCfg, TransportDriver httpDriver, RepoAgent repoAgent ) {		
		this.httpDriver = httpDriver;
		this.repoAgent = repoAgent;
		endpoints = new HashMap();
		channelConfiguration = new CachedConfiguration(channelCfg);
		eventContextFactory = new HttpEventContextFactory();
	}
	
	/**
	 * Read only when the strategy is first created, so it must be set before the first dispatch;
	 * later changes have no effect.
	 */
	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;		
	}	
	
	protected Strategy strategy;
	 
	public Strategy getStrategy() {
		if (strategy == null) {
			if (asynchronous ) {
				strategy = new AsynchronousStrategy();
			} else {
				strategy = new SynchronousStrategy();
			}
		}
		return strategy;
	}	
	
	/**
	 * Keeps the channel configuration with an id built once, in the constructor.
	 */
	class CachedConfiguration {

		ChannelConfiguration configuration;
		String id;

		CachedConfiguration(ChannelConfiguration configuration) {
			this.configuration = configuration;
			this.init();
		}

		String getId() {
			return id;
		}

		ChannelConfiguration getConfiguration() {
			return configuration;
		}

		void init() {
			
			computeId();
		}

		void computeId() {
			// For channel type name T and channel address A the id is T#A. It is not recomputed if
			// the configuration's address changes later.
			id = channelTypeName() + "#" + getConfiguration().getChannelAddress();
		}
		private String channelTypeName() {
			return new DefaultBwHttpChannelType().getName();
		}
	}

}
