/*
 * Sends SOAP requests over HTTP or HTTPS, taking the URL, timeout, SSL, proxy and NTLM settings
 * from a SoapEndpointConfiguration. That configuration is supplied by
 * createHttpClientConfiguration or setEndpointConfiguration. It must be in place before
 * getTimeout, createSoapDriver, createTransportContext or destroy, since each of them reads it.
 * The overridden hooks build the transport URI, the SOAP driver and the per-request transport
 * context; the one-way senders register a receiver, hold its operation context and mark the
 * activity pending. Requests share a thread pool created per service in the constructor.
 */
package com.tibco.bw.soap.share.reqrep;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.serviceAgent.BwAgentEventContextWrapper;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.http.URLException;
import com.tibco.plugin.share.http.client.HttpClientUtilities;
import com.tibco.plugin.share.http.client.HttpConnectionManagerUtils;
import com.tibco.plugin.share.http.wssdk.MyHttpSoapDriver;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.security.AXSecurityException;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.utils.Policy;
import com.tibco.util.Pair;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.JakartaTransportContext;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

public class SoapHttpRequestor extends SoapRequestor
{

    /**
     * Null until one of the two configuration methods runs.
     */
    protected SoapEndpointConfiguration endpointConfig;

    public static final String PARAM_SOAP_ACTION = "soapAction";
 
    public static final String SOAP_12_VERSION = "SOAP 1.2";

    public SoapHttpRequestor(String service, SoapLogger logger)
    {
        super(service, logger);
        // The HTTP client is initialized before the thread pool is created for this service name.
        HttpClientUtilities.initHttpClient();
        threadPool = HttpClientUtilities.createThreadPool(service);
    }

    public void createHttpClientConfiguration(RepoAgent repoAgent, XiNode configNode) throws SoapPluginException
    {
        // Always creates a fresh configuration, replacing any object given earlier through
        // setEndpointConfiguration.
        endpointConfig = new SoapEndpointConfiguration();
        SoapConfigurationUtil.initialize(endpointConfig, configNode, repoAgent, logger);
        // The SOAP action comes from the same config node and is stored separately from
        // endpointConfig.
        soapAction = XiDataHelper.getString(configNode, PARAM_SOAP_ACTION);
    }

    public void setEndpointConfiguration(SoapEndpointConfiguration config)
    {
        endpointConfig = config;
    }

    /**
     * Builds the receiver with !oneWay and holds the operation context. It attaches the
     * correlation before sending, and only after the send does it register the held resource and
     * put the activity into pending with the same timeout.
     */
    protected void sendOnewayMessage(SoapDriver driver, SoapMessage message,
                                     SoapMessageExchangeContext operationContext,
                                     ProcessContext processContext, boolean oneWay,
                                     XiNode inputOutputElement, Pair correlationInfo) throws IOException
    {
        ActivityController activityController = processContext.getActivityController();
        int oneWayTimeout = getTimeout(inputOutputElement);

        SoapReceiver receiver = new SoapReceiver(operationContext, service, !oneWay);
        holdOperationContext(operationContext, receiver);
        setCorrelation(correlationInfo, receiver);
        driver.sendMessage(message, receiver, oneWayTimeout);
      
        //Add operation context to held resource
        JMSRequestReplyEx.HeldOperationContext heldOperationContext = new JMSRequestReplyEx.HeldOperationContext(receiver.getOperationContext());
        // The held resource is registered under the current invocation name.
        processContext.addToHeldResource(processContext.getInvocationName(), heldOperationContext);
        activityController.setPending(oneWayTimeout);
    }

    /**
     * Same flow as the overload above, but the receiver is built from the activity context and
     * controller, and holdOperationContext is not called.
     */
    protected void sendOnewayMessage(SoapDriver driver, SoapMessage message,
            ActivityContext activityContext,
            ProcessContext processContext, boolean oneWay,
            XiNode inputOutputElement, Pair correlationInfo) throws IOException
    {
    	ActivityController activityController = processContext.getActivityController();
    	int oneWayTimeout = getTimeout(inputOutputElement);
    	
    	SoapReceiver receiver = new SoapReceiver(activityContext, activityController, service, !oneWay);
    	setCorrelation(correlationInfo, receiver);
    	driver.sendMessage(message, receiver, oneWayTimeout);
    	
    	JMSRequestReplyEx.HeldOperationContext heldOperationContext = new JMSRequestReplyEx.HeldOperationContext(receiver.getOperationContext());
    	processContext.addToHeldResource(processContext.getInvocationName(), heldOperationContext);
    	activityController.setPending(oneWayTimeout);
    }
    
    @Override
    protected int getTimeout()
    {
        // Requires endpointConfig to be set; otherwise this throws a NullPointerException.
        return endpointConfig.getTimeout();
    }

    @Override
    public void destroy() throws Exception
    {
        // Only persistent connection managers are shut down here; any other manager is left alone
        // before the superclass cleanup.
        if (HttpConnectionManagerUtils.usePersistentConnectionManager()) {
            HttpConnectionManagerUtils.shutdownPersistentConnectionManager(endpointConfig.getConnectionManager());
        }
        super.destroy();
    }

    @Override
    public String getTransport()
    {
        return "http";
    }

    @Override
    protected String addActionToContentType(String contentType, String soapAction) {
        if (soapAction != null) {
            // Wraps the action in double quotes unless it is already quoted at both ends. For
            // example, urn:op becomes "urn:op", and the result is contentType + ";
            // action=\"urn:op\"". A null action leaves the content type unchanged.
            if (!soapAction.startsWith("\"") || !soapAction.endsWith("\"")) {
                soapAction = '"' + soapAction + '"';
            }
            contentType = contentType + "; action=" + soapAction;
        }
        return contentType;
    }

    /**
    * Gets the endpoint URL from the values wired to input.
    * If the endpoint is not found, the one configured during host configuration
    * is returned.
    *
    * @param inputElement
    */
    protected String getEndpointURL(XiNode inputElement) {
        String endpointURL = SoapConfigurationUtil.getEndpointURLFromInput(inputElement);
        // A URL wired into the input takes precedence over the configured one.
        if (endpointURL == null) {
            endpointURL = endpointConfig.getEndpointURL();
        }
        return endpointURL;
    }

    @Override
    protected TransportUri createTransportUri(XiNode inputElement)throws MalformedURLException, SoapPluginException {
        String endpointURL = getEndpointURL(inputElement);
        // Reaching this point means neither the input nor the configuration has a URL; it is
        // reported as a configuration error on the endpointURL field.
        if (endpointURL == null) {
            logger.throwConfigurationError("BW-COMMON-100004",
                                           CommonCode.getDisplayName("ae.activities.SOAPSendReceiveUI",
                                                                     "endpointURL"));
        }
        return new TransportUri(endpointURL);
    }

    @Override
    protected SoapDriver createSoapDriver(TransportUri uri, boolean trace) throws URLException, IOException, AXSecurityException {

        SoapDriver httpDriver = new MyHttpSoapDriver();

        PrintStream tracer = null;
        if (trace)
            tracer = SecurityConstants.SECURITY_TRACER;
        // SOAP 1.2 is used only when the service version string equals "SOAP 1.2" exactly; null or
        // any other value means SOAP 1.1 handling.
        boolean useSoap12 = (service.getSOAPVersion() != null && service.getSOAPVersion().equals(SOAP_12_VERSION));
        
        TransportDriver transportDriver =
                HttpClientUtilities.createTransportDriver(uri, endpointConfig, false, true, useSoap12, tracer, threadPool, true);
        // The same transport driver is registered for both schemes, so http and https URIs go
        // through one driver built from endpointConfig.
        httpDriver.registerTransportDriver(transportDriver, "http");
        httpDriver.registerTransportDriver(transportDriver, "https");
        
        return httpDriver;
    }

    /**
     * A Host header from the input wins. Without one, a header is derived from the configured
     * endpoint URL only when the policy flag is set; otherwise null is returned.
     */
    private String getHostHeader(XiNode stdNode) {
        String hostHeader = SoapConfigurationUtil.getHostHeaderFromInput(stdNode);
        if (hostHeader == null) {
            if (Policy.isSet("com.tibco.plugin.soap.httpHeader.host.useFromConfig")) {
                try {
                    URL url = new URL(endpointConfig.getEndpointURL());
                    // no port in the URL: send the host alone
                    int port = url.getPort();
                    hostHeader = port == -1 ? url.getHost() : url.getHost() + ':' + port;
                } catch (MalformedURLException e) {
                    //ignore..
                }
            }
        }
        return hostHeader;
    }

    @Override
    protected TransportContext createTransportContext(ProcessContext processContext, ActivityContext context, XiNode inputElement,
                                                      SoapDriver driver, TransportUri uri)throws SoapPluginException {
        // Relies on the driver built by createSoapDriver returning a JakartaTransportContext.
        JakartaTransportContext transportContext = (JakartaTransportContext) driver.createTransportContext(uri);

        String host = getHostHeader(inputElement);
        // When no Host value is available, the field map is left without a host entry from this
        // method.
        if (host != null) {
            //this will overwrite any 'Host' header set by user else where.
            transportContext.getFieldMap().put("host", host);
        }

        // Every request from this requestor is sent as an HTTP POST.
        transportContext.getFieldMap().put("http:method", "POST");

        // Connection: close is added only when connections are not persistent and neither the host
        // nor the proxy uses NTLM.
        if (!HttpConnectionManagerUtils.usePersistentConnectionManager() && !endpointConfig.isNTLMAuth()) {
            /* Not for NTLM auth, which needs the connection kept open across the authentication. */
            transportContext.getFieldMap().put("Connection", "close"); //prevents keepalive, so that fresh sockets are used.
        }

        // Scans every event context entry. Each SOAP exchange context with a security context
        // string writes it under the same key, so the last one found wins.
        Vector eventContext = processContext.getEventContext();
        if (eventContext != null) {
            Iterator iter = eventContext.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof BwAgentEventContextWrapper) {
                    BwAgentEventContextWrapper agentWrapper = (BwAgentEventContextWrapper) o;
                    ExchangeContext exchgContext = agentWrapper.getExchangeContext();
                    if (exchgContext instanceof SoapEventContext) {
                        String tmpSecurityContextString = ((SoapEventContext) exchgContext).getSecurityContextNode();
                        if (tmpSecurityContextString != null) {
                            transportContext.getFieldMap().put("com.tibco.security.userinformation", tmpSecurityContextString);
                        }
                    }
                }
            }
        }

        //apply the proxy settings of the endpoint configuration.
        HttpClientUtilities.prepareConnectionForProxy(transportContext.getHostConfiguration(), endpointConfig);
        return transportContext;
    }
}
