/*
 * Sends SOAP requests over JMS for an activity, either one-way or as request-reply. initialize
 * picks the sender: a plain JMSSender for one-way operations, JMSRequestReplyEx when message
 * processing is allowed, and JMSRequestReply otherwise. It then optionally turns on tracing and
 * initializes the sender. createSoapDriver hands that same sender to the driver. For each call,
 * createTransportContext fills the transport context's field map from the input document, falling
 * back to the sender configuration for each JMS header the input leaves out. release, cancel and
 * destroy later act on the sender chosen at initialization.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.serviceAgent.BwAgentEventContextWrapper;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.http.URLException;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSRequestReply;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsClientConnectionConfiguration;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.transport.jms.SoapJmstSoapDriver;
import com.tibco.security.AXSecurityException;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.security.SecurityPolicyUtils;
import com.tibco.spin.utils.Policy;
import com.tibco.util.Pair;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.xdata.bind.BindingRunner;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class SoapJmsRequestor extends SoapRequestor {

    /**
     * Assigned only in initialize and null before that, which destroy and cancel check for.
     */
    protected JMSSender sender;

    protected SoapJmsConnectionConfiguration requestConfig;

    protected ActivityContext activityContext;

    protected SenderConfiguration senderConfig;

    protected ReceiverConfiguration receiverConfig;

    /**
     * Defaults to true and is read only in initialize, so setCanProcessMessage must be called
     * before initialize to have any effect. For request-reply operations it decides between
     * JMSRequestReplyEx and plain JMSRequestReply.
     */
    protected boolean canProcessMsg = true;
    
    /**
     * Request and response binding runners and particle terms. Only the longer constructor sets
     * them; otherwise they stay null. They are handed unchanged to JMSRequestReplyEx.
     */
    private BindingRunner bindingRunner;
    private SmParticleTerm particleTerm;
    private BindingRunner responseBindingRunner;
    private SmParticleTerm responseParticleTerm;

    /**
     * Activity key used with the field paths below to look up display names for configuration
     * error messages.
     */
    public static final String SOAP_RR = "ae.activities.SOAPSendReceiveUI";
    public static final String JMS_CHANNEL = "jmsChannel";
    public static final String TRANSPORT_PROPERTY_PREFIX = "sharedChannels/jmsChannel/";
    public static final String JMS_DELIVERY_MODE_FIELD = "sharedChannels/jmsChannel/JMSDeliveryMode";
    public static final String JMS_EXPIRATION_FIELD = "sharedChannels/jmsChannel/JMSTimeToLive";
    public static final String JMS_PRIORITY_FIELD = "sharedChannels/jmsChannel/JMSPriority";
    public static final String JMS_TO_DESTINATION_FIELD = "sharedChannels/jmsChannel/JMSTo";

    public SoapJmsRequestor(ActivityContext activityContext, String port,
            SoapJmsConnectionConfiguration requestConfig, SenderConfiguration senderConfig,
            ReceiverConfiguration receiverConfig, SoapLogger logger) {

        super(port, logger);
        this.requestConfig = requestConfig;
        this.senderConfig = senderConfig;
        this.receiverConfig = receiverConfig;
        this.activityContext = activityContext;
    }
    

    /**
     * Delegates the common fields to the shorter constructor, then stores the binding data for
     * JMSRequestReplyEx.
     */
    public SoapJmsRequestor(ActivityContext activityContext, String port,
            SoapJmsConnectionConfiguration requestConfig, SenderConfiguration senderConfig,
            ReceiverConfiguration receiverConfig, SoapLogger logger,
            BindingRunner bindingRunner, SmParticleTerm particleTerm,
            BindingRunner responseBindingRunner, SmParticleTerm responseParticleTerm) {
    	
    	this(activityContext,port,requestConfig,senderConfig,receiverConfig,logger);
    	this.bindingRunner = bindingRunner;
    	this.particleTerm = particleTerm;
    	this.responseBindingRunner = responseBindingRunner;
    	this.responseParticleTerm = responseParticleTerm;

    }

    @Override
    public void initialize(IRepoAgent agent, ISoapServiceConfig config, String container,
                           String namespace, String servicePath, String projectName, String operationName)
            throws Throwable {
        // With a null partner link path isWssEnabled returns false, so this overload never enables
        // WS-Security for the request-reply sender.
        initialize(agent, config, container, namespace, servicePath, projectName, null, operationName);
    }
    
    @Override
    public void initialize(IRepoAgent agent, ISoapServiceConfig config, String container,
            String namespace, String servicePath, String projectName, String partnerLinkConfigPath, String operationName)
    throws Throwable {

    	// The base initialization completes before the sender is chosen.
    	super.initialize(agent, config, container, namespace, servicePath, projectName, partnerLinkConfigPath, operationName);

    	if (isOneWay()) {
            sender = new JMSSender(senderConfig);
        } else if (canProcessMsg) {
            // The WS-Security flag comes from the partner link's message policies; see
            // isWssEnabled.
            boolean wssEnabled=isWssEnabled(partnerLinkConfigPath, config.getAddress().getName(), operationName);
            sender = new JMSRequestReplyEx(senderConfig, receiverConfig, config, wssEnabled, bindingRunner, particleTerm,
                            				responseBindingRunner,responseParticleTerm); // passing the binding runners
        } else {
            sender = new JMSRequestReply(senderConfig, receiverConfig);
        }

    	// Tracing is enabled before sender.init. If the trace policy is set but there is no trace
    	// file stream, output goes to System.out. An IOException while opening the stream is
    	// printed, and initialization still continues.
    	try {
            if (Policy.isSet("com.tibco.plugin.soap.trace.outbound")) {
                PrintStream systemTracePrintStream = com.tibco.spin.utils.Policy
                        .getFileStream("com.tibco.plugin.soap.trace.filename");
                if (null == systemTracePrintStream) {
                    systemTracePrintStream = System.out;
                }
                sender.enableTracing(systemTracePrintStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    	sender.init(activityContext, new DefaultSoapJmsClientConnectionConfiguration(requestConfig));
    }

    /**
     * Builds the policy path by removing .sharedpartner from the partner link path and appending
     * service and operation. For example, 'p/Partner.sharedpartner', 'Svc' and 'op' give
     * 'p/Partner/Svc/op'. The result is true if the outbound policy enables WSS, or the inbound
     * policy does, or failing that the fault-in policy does. If none of them do, the forceDOMModel
     * policy alone decides. With no security policies at all, the result is false.
     */
    private boolean isWssEnabled(String partnerLinkConfigPath, String service, String operationName) {
		//check WSS is enabled for this operation
		if(partnerLinkConfigPath == null){
			return false;
		}
		String operationPathname = partnerLinkConfigPath.replace(".sharedpartner", "")+'/'+service+'/'+operationName;
		boolean isWssEnabled = false;
		if (SecurityPolicyUtils.hasSecurityPolicies()) {
		    boolean isWssEnabledRequest = SecurityPolicyUtils.isWSSEnabledForMsg(operationPathname, "outboundMessagePolicy");
		    boolean isWssEnabledResponse = SecurityPolicyUtils.isWSSEnabledForMsg(operationPathname, "inboundMessagePolicy");
		    if(!isWssEnabledResponse){
		    	isWssEnabledResponse = SecurityPolicyUtils.isWSSEnabledForMsg(operationPathname, "faultInMessagePolicy");
		    }
		    isWssEnabled = isWssEnabledRequest || isWssEnabledResponse;
		    if(!isWssEnabled){
		    	isWssEnabled = Policy.isSet("com.tibco.plugin.soap.forceDOMModel");
		    }
		} 
		return isWssEnabled;
	}
    
	@Override
    public void destroy() throws Exception {
        // sender is still null if initialize never ran or failed before assigning it.
        if (null != sender) {
            sender.destroy();
        }
        super.destroy();
    }

    @Override
    public String getTransport() {
        return "jms";
    }

    @Override
    protected String addActionToContentType(String soapABC, String soapAction) {
        // Always returns an empty string, whatever the arguments.
        return "";
    }

    @Override
    protected TransportUri createTransportUri(XiNode inputDoc) throws MalformedURLException,
            SoapPluginException {
        // The target address in the input wins; otherwise the configured destination is used, the
        // same rule as getTargetDestination.
        String jmsConnectionUrl = SoapConfigurationUtil.getJmsTargetAddressFromInput(inputDoc);
        if (null == jmsConnectionUrl) {
            jmsConnectionUrl = senderConfig.getDestination();
        }
        return JmsURLUtils.createTransportUri(true, jmsConnectionUrl);
    }

    @Override
    protected SoapDriver createSoapDriver(TransportUri transportUri, boolean messageLevel)
            throws URLException, IOException, AXSecurityException {

        // Ignores both arguments and reuses the sender built in initialize, so initialize must
        // have run first.
        return new SoapJmstSoapDriver(sender);
    }

    private String getTargetDestination(XiNode input) {
        String dest = SoapConfigurationUtil.getJmsTargetAddressFromInput(input);
        if (null == dest) {
            dest = senderConfig.getDestination();
        }
        return dest;
    }

    /**
     * Null when neither the input nor the sender configuration names a reply destination;
     * createTransportContext stores that null as is.
     */
    private String getReplyDestination(XiNode input) {
        String dest = SoapConfigurationUtil.getJmsReplyAddressFromInput(input);
        if (null == dest) {
            Object reply = senderConfig.getReplyToDestinationName();
            dest = reply == null ? null : (String) reply;
        }
        return dest;
    }

    /**
     * Starts at 4, the JMS default priority. A parsable value in the input is used. A malformed
     * one (NumberFormatException) keeps 4, while a missing one (any other
     * IllegalArgumentException) takes the configured priority. The NumberFormatException catch has
     * to come first because it is a subclass of IllegalArgumentException.
     */
    private Integer getPriority(XiNode input) {
        int priority = 4;
        try {
            priority = SoapConfigurationUtil.getJmsPriorityFromInput(input);
        } catch (NumberFormatException nfe) {
            ;
        } catch (IllegalArgumentException iae) {
            //no priority was set
            priority = senderConfig.getPriority();
        }
        return new Integer(priority);
    }

    /**
     * A malformed input value returns null, which createTransportContext reports as a
     * configuration error. A missing value falls back to the configured time to live. The result
     * is multiplied by 1000, so 30 becomes 30000.
     */
    private Long getExpiration(XiNode input) {
        long expiration = 0L;
        try {
            expiration = SoapConfigurationUtil.getJmsExpirationFromInput(input);
        } catch (NumberFormatException nfe) {
            return null;
        } catch (IllegalArgumentException iae) {
            //no expiration was set
            expiration = senderConfig.getTimeToLive();
        }
        return new Long(expiration * 1000L);
    }

    /**
     * The input text is matched case-insensitively: 'persistent' gives 2 and 'non_persistent'
     * gives 1, the JMS DeliveryMode values. Any other text returns null, which is reported as a
     * configuration error. When there is no input value, or an IllegalArgumentException occurs,
     * the configured mode is kept.
     */
    private Integer getDeliveryMode(XiNode input) {
        int deliveryMode = senderConfig.getDeliveryMode();
        try {
            if (SoapConfigurationUtil.getJmsPersistenceFromInput(input) != null) {
                String tmode = SoapConfigurationUtil.getJmsPersistenceFromInput(input);
                if (tmode.toUpperCase().equals("PERSISTENT")) {
                    deliveryMode = 2;
                } else if (tmode.toUpperCase().equals("NON_PERSISTENT")) {
                    deliveryMode = 1;
                } else {
                    return null;
                }
            }
        } catch (IllegalArgumentException iae) {
            //no persistence was set
            deliveryMode = senderConfig.getDeliveryMode();
        }
        return new Integer(deliveryMode);
    }

    private ArrayList getCustomProperties(XiNode input) {
        return SoapConfigurationUtil.getCustomJMSPropertiesFromInput(input);
    }

    private String getJmsType(XiNode input) {
        // The input's type, or the configured type when the input has none.
        String jmsType = null;
        jmsType = SoapConfigurationUtil.getJmsTypeFromInput(input);
        if ((null == jmsType)//if type not on node use configured value
        ) {
            jmsType = senderConfig.getTypeHeader();
        }
        return jmsType;

    }

    @Override
    protected TransportContext createTransportContext(ProcessContext processContext, ActivityContext activityContext,
            XiNode inputDoc, SoapDriver soapDriver, TransportUri endpoint) throws SoapPluginException {

        TransportContext transportContext = soapDriver.createTransportContext(endpoint);
        Map map = transportContext.getFieldMap();
        map.put("mime-version", "1.0");

        map.put("jms:activityContext", activityContext);
        map.put("jms:processContext", processContext);

        // Each header is resolved from the input with a fallback to the sender configuration. A
        // null or invalid result is reported through the logger with that field's display name and
        // error code.
        Long expiration = getExpiration(inputDoc);
        if (expiration == null) {
            logger.throwConfigurationError("BW-COMMON-100046", getExpirationName());
        }
        map.put("jms:JMSExpiration", expiration);

        map.put("jms:timeout", new Integer(getTimeout(inputDoc)));

        Integer deliveryMode = getDeliveryMode(inputDoc);
        if (deliveryMode == null) {
            logger.throwConfigurationError("BW-COMMON-100001", getDeliveryModeName());
        }
        map.put("jms:JMSDeliveryMode", deliveryMode);

        map.put("jms:JMSType", getJmsType(inputDoc));

        Integer priority = getPriority(inputDoc);
        if (priority == null) {
            logger.throwConfigurationError("BW-COMMON-100046", getPriorityName());
        }
        map.put("jms:JMSPriority", priority);

        // An empty destination string is rejected the same way as a missing one.
        String tdest = getTargetDestination(inputDoc);
        if (tdest == null || tdest.length() == 0) {
            logger.throwConfigurationError("BW-COMMON-100004", getDestinationName());
        }
        map.put("jms:JMSTargetDestination", tdest);

        map.put("jms:JMSReplyDestination", getReplyDestination(inputDoc));//returns null if none

        // Custom properties are added only when there are any, so the key is absent rather than
        // mapped to an empty list.
        ArrayList propList = getCustomProperties(inputDoc);
        if (!propList.isEmpty()) {
            map.put("jms:customProperties", propList);
        }
        
        // Scans the process's event contexts for a wrapped SoapEventContext carrying a security
        // context node. Each match writes the same key, so the last match in the vector wins.
        Vector eventContexts = processContext.getEventContext();
        if( eventContexts != null ){
        	for (Object object : eventContexts) {
        		if(object instanceof BwAgentEventContextWrapper)
        		{
        			BwAgentEventContextWrapper bwwrapper = (BwAgentEventContextWrapper)object;
        			ExchangeContext exchangeContext = bwwrapper.getExchangeContext();

        			if( exchangeContext instanceof SoapEventContext)
        			{
        				SoapEventContext context = (SoapEventContext)exchangeContext;
        				String securityContextNode = context.getSecurityContextNode();
        				if( securityContextNode != null ){
        					map.put("com.tibco.security.userinformation", securityContextNode);
        				}
        			}
        		}
			}
        	
        }

        return transportContext;
    }

    /**
     * Display name of the expiration field for error messages; the next three methods do the same
     * for delivery mode, priority and destination.
     */
    public String getExpirationName() {
        return CommonCode.getDisplayName(SoapJmsRequestor.SOAP_RR,
                SoapJmsRequestor.JMS_EXPIRATION_FIELD);
    }

    public String getDeliveryModeName() {
        return CommonCode.getDisplayName(SoapJmsRequestor.SOAP_RR,
                SoapJmsRequestor.JMS_DELIVERY_MODE_FIELD);
    }

    public String getPriorityName() {
        return CommonCode.getDisplayName(SoapJmsRequestor.SOAP_RR,
                SoapJmsRequestor.JMS_PRIORITY_FIELD);
    }

    public String getDestinationName() {
        return CommonCode.getDisplayName(SoapJmsRequestor.SOAP_RR,
                SoapJmsRequestor.JMS_TO_DESTINATION_FIELD);
    }

    @Override
    protected String getSoapAction() {
        //if provided by activity, use this action
        String Action = requestConfig.getSoapAction();
        // A configured action that is null, empty or only whitespace falls back to the base
        // class's action.
        if (Action == null || Action.trim().length() < 1) {
            return super.getSoapAction();
        }
        return Action;
    }

    /**
     * Gets the timeout for the response to timeout
     * @return timeout value
     */
    @Override
    protected int getTimeout() {
        return requestConfig.getTimeout();
    }

    /** Whether the request follows the W3C SOAP over JMS binding (the configuration's SoapJmsW3cFlag). */
    public boolean isSoapJmsSpecFlagON() {
        // False for any configuration that is not a SoapCommonConfig. Otherwise it is true only
        // when the SoapJmsW3cFlag path holds 'true' in any letter case.
        return requestConfig instanceof com.tibco.plugin.share.soap.xdata.SoapCommonConfig && "true".equalsIgnoreCase(
                ((com.tibco.plugin.share.soap.xdata.SoapCommonConfig) requestConfig).getStringOnPath(TRANSPORT_PROPERTY_PREFIX + "SoapJmsW3cFlag"));
    }

    // this is passed on to the connection class for overriding default behaviour.
    public void setCanProcessMessage(boolean canProcessMsg) {
        this.canProcessMsg = canProcessMsg;
    }

    /**
     * Rolls back (transacted session) or releases the send on the JMS connection.
     */
	@Override
	public void release(ProcessContext processContext) throws ActivityException {
		// Only request-reply senders are acted on, so with a one-way JMSSender this does nothing.
		// Any failure is wrapped as a JMSReceiveException with code BW-JMS-100032.
		boolean  isTransactional = sender.getConfiguration().isTransacted();
		if (sender instanceof JMSRequestReply) {
			try {
			   if (isTransactional)  //Rollback a transactional session
			        ((JMSRequestReply)sender).rollback(processContext);
			   else    // Non-transactional session
			        ((JMSRequestReply)sender).release(processContext);
			} catch (Exception se) {
			   throw new JMSReceiveException(se,"BW-JMS-100032");
			}
		}
	}

    /**
     * Notifies the JMS request-reply sender that the process was cancelled.
     */
	public boolean cancel(ProcessContext processContext) throws ActivityException {
    	// Returns true unless notifying the sender fails, in which case the failure is wrapped
    	// with code BW-JMS-100034.
    	if (sender != null && sender instanceof JMSRequestReply) {
    		try {
    			((JMSRequestReply)sender).cancelled(processContext);
    		}
    		catch ( Exception se ) {
    			throw new JMSPluginException(se,"BW-JMS-100034");
    		}
    	}
		return true;
	}

	@Override
	protected void holdOperationContext(SoapMessageExchangeContext soapExchangeCtxt,
			SoapReceiver receiver) {
	    // Wraps the receiver's operation context and holds it in the process context under the
	    // current invocation name.
	    JMSRequestReplyEx.HeldOperationContext opContext = new JMSRequestReplyEx.HeldOperationContext(receiver.getOperationContext());
	    ProcessContext procCtxt = soapExchangeCtxt.getProcessContext();
	    procCtxt.addToHeldResource(procCtxt.getInvocationName(),opContext);
	}
	
	@Override
	protected void sendOnewayMessage(SoapDriver soapDriver, SoapMessage soapMessage, SoapMessageExchangeContext soapExchangeContext,
			ProcessContext processContext, boolean isInvokeAsynchronously, XiNode inputContextDocument,
			Pair validatorSoapVersions) throws IOException {

		ActivityController activityController = processContext.getActivityController();
    	// If sendMessage throws an IOException, setReady is never called and the exception
    	// propagates to the caller. A failure inside setReady itself is only printed.
    	soapDriver.sendMessage(soapMessage);
    	//Mark the activity ready once the message has been sent.
		try {
			activityController.setReady(null);
		} catch (ActivityException e) {
			e.printStackTrace();
		}
	}

}
