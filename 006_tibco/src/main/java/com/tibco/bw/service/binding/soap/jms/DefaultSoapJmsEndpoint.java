/*
 * Exposes SOAP operations over JMS: for each operation it builds a JMS receiver and, for
 * request/reply operations, a reply sender and a fault sender, then registers the operation in the
 * channel's endpoint registry under its transport path and SOAP action. Components are kept in
 * maps keyed by operation name, and activate, deactivate and destroy fan out over them before or
 * after the base endpoint's own step. In service mode with DefaultSoapOperationConfiguration, the
 * per-operation processors are kept by SOAP action and the receiver gets an adapter bound to this
 * endpoint instead. Duplicate path and action pairs are rejected before any JMS component is made.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.ServiceInitExceptionWrapper;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter.SoapJmsReceiverSchema;
import com.tibco.bw.service.binding.soap.config.adapter.SoapPortConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapOperationConfiguration;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapEndpoint;
import com.tibco.bw.service.binding.soap.impl.SoapEndpointsRegistry;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.ActivityExceptionWrapper;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.impl.JMSReplySender;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.jms.impl.Processor4EventSourceContext;
import com.tibco.plugin.share.jms.service.JMSMessageSerializer;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.plugin.share.jms.wssdk.JmsReplyTransportDriver;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.plugin.share.soap.transport.jms.JMSFaultSender;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default SOAP JMS Channel Endpoint
 *
 */
public class DefaultSoapJmsEndpoint extends DefaultSoapEndpoint 
{
	private static Log log = LogFactory.getLog("com.tibco.service.binding.soap.jms"); 
	
	/**
	 * Maps a SOAP action, in both plain and double-quoted form, to its Processor4AgentContext;
	 * filled only by createReceiver in service mode for DefaultSoapOperationConfiguration
	 * operations.
	 */
	private Map endpointProcessors = new HashMap();

	/**
	 * Keyed by operation name. Receivers exist for every initialized operation, while reply
	 * senders and fault senders exist only for request/reply ones.
	 */
	protected Map jmsReceivers = new HashMap();	
	protected Map jmsSenders = new HashMap();
		
	protected Map faultSenders = new HashMap();
	
	@Override
	public boolean requiresAuthentication() {
		return false;
	}

	public boolean isSecure() {
		return false;
	}
	
	/**
	 * Checks the channel-shared registry first, so a duplicate (path, soapAction) throws before
	 * any receiver or sender is built. The operation is registered only after
	 * initializeJmsComponents succeeds, so a failure there leaves it unregistered.
	 */
	protected void initOperation(String name, Operation operation, SoapOperationConfiguration cfg) throws ServiceInitException {
		
		if (log.isDebugEnabled()) {
			log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + 
				" ] -  Initialize SOAP/JMS Operation Proxy [ OperationName = " + name + " ]");
		}
			
		DefaultSoapApplication app = createSoapApplication(name, operation, cfg);
		SoapJmsChannel channel = (SoapJmsChannel) getChannel();
		SoapEndpointsRegistry registry = channel.getEndpointRegistry();
		
		TransportUri transportUri = this.getTransportUri();
		String soapAction = cfg.getSoapAction();
		String path = transportUri.getPath();

		if (registry.isOperationRegistered(path, soapAction)) {
			String channelPath = (path == null) ? getConfiguration().getChannelAddress() : path;
			if (log.isErrorEnabled()) {
				log.error("[ EndpointURL = " + configuration.getEndpointAddress() + ", SoapAction = " + soapAction + 
					" ] The Operation is already registered");
			}
			throw new ServiceInitException("[ EndpointURL = " + configuration.getEndpointAddress() + ", SoapAction = " + soapAction + 
					" ] The Operation is already registered");
		}
		else {
			initializeJmsComponents(name, operation, app);
			app.getSoaplet().setEndpoint(this);
			registry.registerOperation(path, soapAction, app);
		}
	}
	
	/**
	 * The receiver is removed and destroyed first; the finally block still cleans up the registry
	 * if that throws. Reply and fault senders for the name stay in their maps until destroy.
	 */
	protected void destroyOperation(String operationName, String action) {
		
		try {
			JMSReceiver receiver = (JMSReceiver) jmsReceivers.remove(operationName);
			if (receiver != null) {
				receiver.destroy();				
			}			
		} finally {
			SoapJmsChannel _channel = (SoapJmsChannel) getChannel();
			SoapEndpointsRegistry registry = _channel.getEndpointRegistry();
			TransportUri transportUri = null;
			try {
				transportUri = this.getTransportUri();
			} catch (InvalidChannelConfigException e) {
				e.printStackTrace();
			}
			String path = transportUri.getPath();
			
			// Endpoints not configured through SoapPortConfiguration also have clearSOAPRegistry
			// run before the operation is unregistered.
			if (!(configuration instanceof SoapPortConfiguration)) {
			 clearSOAPRegistry(registry,path,action);
			}
			registry.unregisterOperation(path, action);
		}
	}

	/**
	 * Looks up this operation's JMS configuration by name and fails with ServiceInitException when
	 * none exists. The fault sender is built before the receiver because the receiver's event
	 * factory and reply driver are given it; for one-way operations they get null.
	 */
	protected void initializeJmsComponents ( String name, Operation operation, DefaultSoapApplication app)
			throws ServiceInitException {
		
		if (log.isDebugEnabled()) {
			log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + 
				" ] - Initialize the JMS Components");
		}
		
		BwServiceContext svcCtx= (BwServiceContext) getService().getContext();
		
		EngineContext ec = svcCtx.getEngineContext();
		RepoAgent ra = svcCtx.getRepoAgent();
		// MEP 0 is request/reply
		boolean isReqRep = operation.getMEP() == 0;
		// Requires the endpoint configuration to be a SoapEndpointConfiguration with a
		// JmsEndpointConfiguration transport; anything else throws ClassCastException.
		OperationConfiguration config = ((JmsEndpointConfiguration)((SoapEndpointConfiguration)configuration).getTransportConfiguration()).getOperationConfiguration(name);
		
		if (config == null)
		{
			throw new ServiceInitException(
					"[Operation = " + name + "] Endpoint Configuration is invalid [ "  + configuration.getLocalName() + "]");
		}
		
		ReceiverConfiguration receiverConfiguration = (ReceiverConfiguration) config.getInputConfiguration();
		SenderConfiguration senderConfiguration = (SenderConfiguration) config.getOutputConfiguration();
		
		JMSFaultSender faultSender = null;
		if (isReqRep) {
			faultSender = createFaultSender(senderConfiguration);
		}
		
		JMSReceiver receiver = createReceiver(receiverConfiguration, ra, ec, svcCtx, faultSender, app, isReqRep, senderConfiguration, configuration.getOperationConfiguration(name));
		JMSReplySender sender = null;
		if (isReqRep) {
			sender = createReplySender(senderConfiguration, ra, ec);
		}
		
		// The maps are written only after every component was created, so an exception leaves them
		// without entries for this name; a repeated name replaces earlier entries.
		if (isReqRep) {
			jmsSenders.put(name, sender);
			faultSenders.put(name, faultSender);
		}
		jmsReceivers.put(name, receiver);
		
	}
	
	/**
	 * Chooses EvS mode when the service context is an EvsServiceContext and service mode
	 * otherwise. EvS mode feeds the receiver a Processor4EventSourceContext; service mode builds a
	 * reply driver from the sender configuration and fault sender. ActivityException from
	 * configuration or init is rethrown wrapped.
	 */
	private JMSReceiver createReceiver ( ReceiverConfiguration receiverConfiguration, 
			RepoAgent ra, EngineContext ec, BwServiceContext svcCtx, JMSFaultSender faultSender, DefaultSoapApplication app, boolean isReqRep, SenderConfiguration senderConfiguration, OperationConfiguration operationConfiguration)
			throws ServiceInitException {
		
		// TRUE = non-Evs mode, FALSE = EvS mode
		boolean isService = true;
		if (svcCtx instanceof EvsServiceContext) {
			isService = false;
		}
		
		SoapJmsEventContextFactory eventFactory = new SoapJmsEventContextFactory(app, faultSender, ec, isService);
		eventFactory.setRequestReply(isReqRep);
		JMSReceiver receiver = new JMSReceiver(eventFactory);
		
		// Configure tracing for JMS Receiver
		configureTracing(receiver);
		
		try {			
			receiver.setConfigParms(new SoapJmsReceiverSchema(receiverConfiguration), ra, ec);
			
			if (isService == false) {
				if (log.isDebugEnabled()) {
					log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + 
						" ] - Initialize the JMS Receiver [ Mode = EvS, MEP = " + (isReqRep ? "RR" : "OW") + " ]");
				}				
				Processor4EventSourceContext processor = new Processor4EventSourceContext(svcCtx);	
				receiver.init(processor);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + 
						" ] - Initialize the JMS Receiver [ Mode = Service, MEP = " + (isReqRep ? "RR" : "OW") + " ]");
				}	
				JmsReplyTransportDriver rts = new JmsReplyTransportDriver(senderConfiguration, faultSender, ec);
		        Processor4AgentContext p4ac = new Processor4AgentContext(ec, rts, app,svcCtx.getTracer(), isEndpointServiceBased());

		        // With a DefaultSoapOperationConfiguration the processor is stored by SOAP action
		        // and the receiver gets an adapter pointing back at this endpoint; otherwise the
		        // receiver uses the processor directly.
		        if (operationConfiguration instanceof DefaultSoapOperationConfiguration) {
		        	putEndpointProcessor(((DefaultSoapOperationConfiguration)operationConfiguration).getSoapAction(), p4ac);
		        	ProcessorAdapter4AgentContext adapterProcessor = new ProcessorAdapter4AgentContext();
		        	adapterProcessor.setSourceEndpoint(this);
		        	receiver.init(adapterProcessor);
		        } else {
		        	receiver.init(p4ac);
		        }
			}
		} catch (ActivityException e) {
			throw new ServiceInitExceptionWrapper(e);
		}
		
		return receiver;
	}
	
	/**
	 * For an action urn:a, the processor is stored under both urn:a and "urn:a", so either form of
	 * the action finds it.
	 */
	private void putEndpointProcessor(String action, Processor4AgentContext processor) {
		endpointProcessors.put(action, processor);
		// also register the quoted form of the action
		endpointProcessors.put("\"" + action + "\"", processor);	
	}

	
	/**
	 * The fault sender is initialized with null arguments; an ActivityException is rethrown
	 * wrapped.
	 */
	private JMSFaultSender createFaultSender ( SenderConfiguration senderConfiguration )
			throws ServiceInitExceptionWrapper {

		if (log.isDebugEnabled()) {
			log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + 
				" ] - Initialize the JMS Fault Sender");
		}	
		
		JMSFaultSender faultSender = new JMSFaultSender(senderConfiguration);
		
		try {
			faultSender.init(null, null);
		} catch (ActivityException e) {
			throw new ServiceInitExceptionWrapper(e);
		}

		return faultSender;
	}
	
	/**
	 * Tracing is enabled only when the inbound trace policy is set. Output goes to the policy's
	 * file stream, or to System.out when that is null; an IOException becomes
	 * ServiceInitException.
	 */
	private void configureTracing(JMSReceiver receiver) throws ServiceInitException {
		try {
			if (Policy.isSet("com.tibco.plugin.soap.trace.inbound")) {
				PrintStream out = Policy.getFileStream("com.tibco.plugin.soap.trace.filename");
				if (out == null) {
					out = System.out;
				}
				receiver.enableTracing(out);
			}
		} catch (IOException e) {
			throw new ServiceInitException("Exception thrown while trying to enable the tracing", e);
		}
	}
	
	/**
	 * Builds the reply sender around the shared JMSMessageSerializer instance, then configures and
	 * initializes it; ActivityException is rethrown wrapped.
	 */
	private JMSReplySender createReplySender ( SenderConfiguration senderConfiguration, RepoAgent ra, EngineContext ec )
			throws ServiceInitExceptionWrapper {
		
		if (log.isDebugEnabled()) {
			log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + 
				" ] - Initialize the JMS Sender");
		}
		
		JMSReplySender replySender = new JMSReplySender(JMSMessageSerializer.getInstance());
		
		try {
			replySender.setConfigParms(senderConfiguration, ra, ec);
			replySender.init(null, null);
		} catch ( ActivityException e) {
			throw new ServiceInitExceptionWrapper(e);
		}
		
		return replySender;
	}	

	/**
	 * Receivers are activated before the base endpoint. The first receiver that fails stops the
	 * loop, and super.activate is then not reached.
	 */
	public void activate() throws IOException {
		try {
			for ( Iterator i = jmsReceivers.values().iterator(); i.hasNext(); ) {
				JMSReceiver receiver = (JMSReceiver) i.next();		
				receiver.activate();
			}
		} catch (ActivityException e) {
			throw new ActivityExceptionWrapper(e);
		}
		
		super.activate();
	}
	
	/**
	 * Receivers are deactivated before the base endpoint.
	 */
	public void deactivate() {
		for ( Iterator i = jmsReceivers.values().iterator(); i.hasNext(); ) {
			JMSReceiver receiver = (JMSReceiver) i.next();		
			receiver.deactivate();
		}		
		super.deactivate();
	}
	
	/**
	 * The base endpoint is destroyed first, then receivers, then reply senders and fault senders.
	 * Receiver failures propagate, while sender failures are printed; a failing reply sender also
	 * skips the fault-sender loop and the map clears after it.
	 */
	public void destroy() {
		super.destroy();
		
		for ( Iterator i = jmsReceivers.values().iterator(); i.hasNext(); ) {
			JMSReceiver receiver = (JMSReceiver) i.next();		
			receiver.destroy();
		}	
		jmsReceivers.clear();
		
		try {
			for ( Iterator i = jmsSenders.values().iterator(); i.hasNext(); ) {
				JMSSender sender = (JMSSender) i.next();		
				sender.destroy();
			}		
			jmsSenders.clear();
			
			for ( Iterator j = faultSenders.values().iterator(); j.hasNext(); ) {
				JMSFaultSender sender = (JMSFaultSender) j.next();
				sender.destroy();
			}
			faultSenders.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Verify and return whether the process name of the endpoint URI
	 * matches the given address
	 */
	public boolean matchAddress(String address) {
		
		// Compares the process name that JmsURLUtils extracts from the endpoint URI with the
		// address. A null name or a malformed URI, which is printed, gives false.
		boolean matchUrl = false;
		
		SoapEndpointConfiguration epConfig = (SoapEndpointConfiguration) getConfiguration();
		try {
			TransportUri transportUri = epConfig.getEndpointUri();
			TransportUri inputTransportUri = null;
			
			String processName = JmsURLUtils.retrieveProcessName(transportUri);
				
			if (processName != null && processName.equals(address)) {
				matchUrl = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return matchUrl;
	}
	

	public WsWsdl getWsdl(String uri) {
		// Delegates WSDL generation to the endpoint configuration for the given URI.
		SoapEndpointConfiguration epConfig = (SoapEndpointConfiguration) getConfiguration();

		return epConfig.write(uri);
	}
	
	public JMSReplySender getSender(String operationName) {
		// Returns null for one-way or unknown operation names.
		return (JMSReplySender) jmsSenders.get(operationName);
	}
	
	public JMSFaultSender getFaultSender(String operationName) {
		return (JMSFaultSender) faultSenders.get(operationName);
	}

	public DefaultSoapJmsEndpoint(Service service, String name, Channel channel, SiPortRealm siPortRealm) {
		super(service, name, channel, siPortRealm);
	}
	/**
	 * @return the endpoint processors keyed by SOAP action
	 */
	public Map getEndpointProcessors() {
		// Returns the live map, not a copy.
		return endpointProcessors;
	}

	/**
	 * @param endpointProcessors the endpoint processors to set
	 */
	public void setEndpointProcessors(Map endpointProcessors) {
		// Processors registered after this call go into the new map.
		this.endpointProcessors = endpointProcessors;
	}
	
}
