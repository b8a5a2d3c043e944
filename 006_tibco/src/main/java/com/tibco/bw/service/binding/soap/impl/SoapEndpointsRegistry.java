package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.ErrorHandler;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.serviceAgent.SAServiceContext;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.util.Pair;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoapEndpointsRegistry {

    private static Log log = LogFactory.getLog("com.tibco.service.binding.soap");

    public static final String QUOTE = "\"";

    String defaultEndpointUri = null;
    String defaultSoapAction = null;

    public static final String TNT_SERVICES_PREFIX = "/tnt/services/";
    public static final String BW_SERVICES_PREFIX = "/bw/services/";

    /** Map&lt;EndpointURI path, Endpoint&gt; object. */
    protected Map endpoints = new HashMap();
    /**
     * Map&lt;Pair&lt;EndpointURI, SoapAction&gt;, DefaultSoapApplication&gt;
     * object. Contains the registered operations.
     */
    protected Map operations = new HashMap();

    /** Channel address. */
    protected String channelAddress;
    /** Channel type. */
    protected String channelType;

    /**
     * Register an <code>Endpoint</code>.
     * 
     * @param endpoint
     * @throws InvalidChannelConfigException
     *             the invalid channel config exception
     */
    public void registerEndpoint(final Endpoint endpoint)
            throws InvalidChannelConfigException {
        SoapEndpointConfiguration soapEndpointConfig = (SoapEndpointConfiguration) endpoint
                .getConfiguration();
        final TransportUri uri = this.resolveEndpointUri(soapEndpointConfig,
                endpoint);
        final String endpointURI = uri.getPath();

        // A second registration under the same path is only logged at info level. The put below
        // still runs, so the newer endpoint replaces the earlier one.
        if (this.endpoints.containsKey(endpointURI)) {
            String temp = endpointURI;
            // The path can be null, for example when the URI has no path part. The log then shows
            // the channel address instead. HashMap accepts null as a key.
            if (endpointURI == null) {
                temp = endpoint.getConfiguration().getChannelAddress();
            }

            if (SoapEndpointsRegistry.log.isInfoEnabled()) {
                SoapEndpointsRegistry.log.info("[ " + "ChannelAddress = "
                        + this.getChannelAddress() + ", Type = "
                        + this.getChannelType() + " ] - " + " The Endpoint URI "
                        + "[ " + temp + " ] is already registered");
            }
        } else {
            if (SoapEndpointsRegistry.log.isDebugEnabled()) {
                SoapEndpointsRegistry.log.debug("[ " + "ChannelAddress = "
                        + this.getChannelAddress() + ", Type = "
                        + this.getChannelType() + " ] - "
                        + " Register Endpoint [ " + "EndpointURI = "
                        + endpointURI + " ]");
            }
        }
        // Registration is last-wins; unregisterEndpoint removes by path alone, so it also removes
        // whichever endpoint replaced this one.
        this.endpoints.put(endpointURI, endpoint);
    }

    /**
     * Get an <code>ErrorHandler</code> object based on the <code>BwServiceContext</code>
     * 
     * @param serviceContext
     * @return an <code>ErrorHandler</code> object
     */
    private ErrorHandler getErrorHandler(final BwServiceContext serviceContext) {
        // Only a non-Service-Agent context is cast to EvsServiceContext. A Service Agent context
        // yields null.
        final boolean isSA = this.isServiceAgentContext(serviceContext);
        ErrorHandler errorHandler = null;
        if (isSA == false) {
            final EvsServiceContext bcevctx = (EvsServiceContext) serviceContext;
            errorHandler = bcevctx.getErrorHandlerProvider();
        }
        return errorHandler;
    }

    /**
     * Get the channel address
     * 
     * @return The channel address
     */
    private String getChannelAddress() {
        return this.channelAddress;
    }

    /**
     * Get the channel type
     * 
     * @return The channel type
     */
    private String getChannelType() {
        return this.channelType;
    }

    /**
     * Unregister an endpoint.
     * 
     * @param endpoint
     */
    public void unregisterEndpoint(final Endpoint endpoint) {
        SoapEndpointConfiguration soapEndpointConfig = (SoapEndpointConfiguration) endpoint
                .getConfiguration();
        // A configuration whose URI cannot be resolved is logged and skipped rather than thrown,
        // so unregistering never fails on a bad address.
        try {
            final TransportUri uri = this.resolveEndpointUri(
                    soapEndpointConfig, endpoint);
            final String endpointURI = uri.getPath();

            if (SoapEndpointsRegistry.log.isDebugEnabled()) {
                SoapEndpointsRegistry.log.debug("[ " + "ChannelAddress = "
                        + this.getChannelAddress() + ", Type = "
                        + this.getChannelType() + " ] - "
                        + " Unregister Endpoint [ " + "EndpointURI = "
                        + endpointURI + " ]");
            }
            this.endpoints.remove(endpointURI);
        } catch (InvalidChannelConfigException e) {
            if (SoapEndpointsRegistry.log.isErrorEnabled()) {
                SoapEndpointsRegistry.log.error("[ " + "ChannelAddress = "
                        + this.getChannelAddress() + ", Type = "
                        + this.getChannelType() + " ] - "
                        + " Exception thrown while unregistering an Endpoint [ "
                        + "EndpointURI = "
                        + endpoint.getConfiguration().getAddressInChannel()
                        + " ]");
            }
        }
    }

    /**
     * Register an operation under the specified address in this view with the
     * specified name.
     * 
     * @param endpointURI
     *            The target endpoint address.
     * @param soapAction
     *            The SOAP action.
     * @param operationProxy
     *            The operation proxy to register.
     */
    public void registerOperation(final String endpointURI,
            String soapAction, final DefaultSoapApplication operationProxy) {
        soapAction = this.nullToEmpty(soapAction);

        if (SoapEndpointsRegistry.log.isDebugEnabled()) {
            SoapEndpointsRegistry.log.debug("[ " + "ChannelAddress = "
                    + this.getChannelAddress() + ", Type = "
                    + this.getChannelType() + " ] - "
                    + " Register Operation Proxy [ " + "EndpointURI = "
                    + endpointURI + ", SoapAction = " + soapAction + " ]");
        }
        // The action is stored twice, bare and wrapped in double quotes, so both header forms
        // match. For example, urn:op is stored as urn:op and as "urn:op", and a null action as the
        // empty string and as "".
        this.operations.put(new Pair(endpointURI, soapAction), operationProxy);

        /** Also register under the quoted SOAP action */
        if (SoapEndpointsRegistry.log.isDebugEnabled()) {
            SoapEndpointsRegistry.log.debug("[ " + "ChannelAddress = "
                    + this.getChannelAddress() + ", Type = "
                    + this.getChannelType() + " ] - "
                    + " Register Operation Proxy [ " + "EndpointURI = "
                    + endpointURI + ", SoapAction = " + SoapEndpointsRegistry.QUOTE
                    + soapAction + SoapEndpointsRegistry.QUOTE + " ]");
        }
        this.operations.put(new Pair(endpointURI, SoapEndpointsRegistry.QUOTE
                + soapAction + SoapEndpointsRegistry.QUOTE), operationProxy);

    }

    /**
     * Unregister an operation under the specified address in this view with the
     * specified name.
     * 
     * @param endpointURI
     *            The target endpoint address.
     * @param soapAction
     *            The SOAP action.
     */
    public void unregisterOperation(final String endpointURI,
            String soapAction) {
        // Normalize the same way registerOperation does, so both stored keys (bare and quoted) are
        // rebuilt exactly and removed.
        soapAction = this.nullToEmpty(soapAction);

        if (SoapEndpointsRegistry.log.isDebugEnabled()) {
            SoapEndpointsRegistry.log.debug("[ " + "ChannelAddress = "
                    + this.getChannelAddress() + ", Type = "
                    + this.getChannelType() + " ] - "
                    + " Unregister Operation Proxy [ " + "EndpointURI = "
                    + endpointURI + ", SoapAction = " + soapAction + " ]");
        }
        this.operations.remove(new Pair(endpointURI, soapAction));

        if (SoapEndpointsRegistry.log.isDebugEnabled()) {
            SoapEndpointsRegistry.log.debug("[ " + "ChannelAddress = "
                    + this.getChannelAddress() + ", Type = "
                    + this.getChannelType() + " ] - "
                    + " Unregister Operation Proxy [ " + "EndpointURI = "
                    + endpointURI + ", SoapAction = " + SoapEndpointsRegistry.QUOTE
                    + soapAction + SoapEndpointsRegistry.QUOTE + " ]");
        }
        this.operations.remove(new Pair(endpointURI, SoapEndpointsRegistry.QUOTE
                + soapAction + SoapEndpointsRegistry.QUOTE));

    }

    /**
     * If the specified value is null return The empty string. Otherwise return
     * the value.
     */
    private String nullToEmpty(String value) {
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Returns true if an <code>EndpointProxy</code> is registered under the
     * specified address in this view; returns false otherwise.
     * 
     * @param endpointURI
     *            The target endpoint address.
     * @return <code>true</code> if an <code>EndpointProxy</code> is
     *         registered under the specified address in this view (otherwise,
     *         <code>false</code>).
     */
    public boolean isEndpointRegistered(final String endpointURI) {
        return this.getEndpoint(endpointURI) != null;
    }

    /**
     * Returns the <code>EndpointProxy</code> registered under the specified
     * address in this view; returns null if no such proxy is registered.
     * 
     * @param endpointURI
     *            The target endpoint address.
     * @return the <code>EndpointProxy</code> registered under the specified
     *         address in this view; returns null if no such proxy is
     *         registered.
     */
    public Endpoint getEndpoint(final String endpointURI) {
        return (Endpoint) this.endpoints.get(endpointURI);
    }

    /**
     * Returns the endpoint registered for the specified <code>TransportMessage</code>.
     * If no endpoint is found null is returned.
     * 
     * @param message
     *            The target transport message.
     * @return the endpoint registered for the specified transport message; null
     *         if no endpoint is found.
     */
    public Endpoint getEndpoint(final TransportMessage message) {

        String path = message.getTransportContext().getUrl().getPath();
        String secondPath = path;
        // A request path of /tnt/services/X is also tried as /bw/services/X, for example
        // /tnt/services/Order becomes /bw/services/Order. The exact path is tried first, so an
        // endpoint registered under the /tnt/ form takes precedence.
        if (path != null) {
            if (path.startsWith(SoapEndpointsRegistry.TNT_SERVICES_PREFIX)) {
                secondPath = SoapEndpointsRegistry.BW_SERVICES_PREFIX
                        + path.substring(SoapEndpointsRegistry.TNT_SERVICES_PREFIX
                                .length());
            }
        }

        Endpoint endpoint = this.getEndpoint(path);
        if (endpoint == null && secondPath != null) {
            endpoint = this.getEndpoint(secondPath);
        }

        if (endpoint == null && secondPath != null) {
            // Last resort: retry the /bw/services form of the path after NameUtils.manglePath, so
            // an endpoint registered under a mangled path is still found.
            endpoint = this.getEndpoint(NameUtils.manglePath(secondPath));
        }

        return endpoint;
    }

    /**
     * Get an <code>Iterator</code> object constructed by specific endpoint.
     * 
     * @return an <code>Iterator</code> object constructed by specific endpoint
     */
    public Iterator getEndpoints() {
        // The iterator is backed by the live map, so registering or unregistering while it is in
        // use may throw ConcurrentModificationException.
        final Iterator iterator = this.endpoints.values().iterator();
        return iterator;
    }

    /**
     * Returns true if an operation is registered under the specified address
     * and with the specified name in this view; returns false otherwise.
     * 
     * @param endpointURI
     *            The target endpoint address.
     * @param soapAction
     *            The name of the the operation under the target endpoint.
     * @return <code>true</code> if an operation is registered under the
     *         specified address and with the specified name in this view;
     *         otherwise, <code>false</code>.
     */
    public boolean isOperationRegistered(final String endpointURI,
            final String soapAction) {
        return this.getOperation(endpointURI, soapAction) != null;
    }

    /**
     * Returns the operation proxy registered under the specified address and
     * with the specified name in this view; returns null if no such proxy is
     * registered.
     * 
     * @param soapAction
     * @return the <code>OperationProxy</code> registered under the specified
     *         address and with the specified name in this view; returns null if
     *         no such proxy is registered.
     */
    public DefaultSoapApplication getOperation(final String endpointURI,
            final String soapAction) {
        // The lookup widens in fixed order: exact pair, then this path with defaultSoapAction,
        // then defaultEndpointUri with this action, then both defaults. Both default fields start
        // null and nothing here assigns them, so the fallbacks only match entries registered under
        // a null key part.
        final Pair key = new Pair(endpointURI, soapAction);
        DefaultSoapApplication value = (DefaultSoapApplication) this.operations
                .get(key);
        if (value == null) {
            final Pair keyEndPoint = new Pair(endpointURI,
                    this.defaultSoapAction);
            value = (DefaultSoapApplication) this.operations.get(keyEndPoint);

        }
        if (value == null) {
            final Pair keySoapAction = new Pair(this.defaultEndpointUri,
                    soapAction);
            value = (DefaultSoapApplication) this.operations.get(keySoapAction);
        }
        if (value == null) {
            final Pair keyDefaults = new Pair(this.defaultEndpointUri,
                    this.defaultSoapAction);
            value = (DefaultSoapApplication) this.operations.get(keyDefaults);
        }
        return value;
    }

    /**
     * Delegates on the URL's path only; the query and host are ignored when matching.
     */
    public DefaultSoapApplication getOperation(final URL url, String soapAction) {

        DefaultSoapApplication application = this.findMatchOperation(
                url.getPath(), soapAction);
        return application;

    }

    /**
     * find the matching operation
     * 
     * @param path
     * @param soapAction
     * 
     * @return <code>OperationProxy</code>
     */
    public DefaultSoapApplication findMatchOperation(String path,
            final String soapAction) {

        DefaultSoapApplication application = this.getOperation(path, soapAction);

        // Unlike getEndpoint(TransportMessage), a null path fails here with a NullPointerException
        // at startsWith once the plain lookup misses.
        if (application == null) {
            if (path.startsWith(SoapEndpointsRegistry.TNT_SERVICES_PREFIX)) {
                path = SoapEndpointsRegistry.BW_SERVICES_PREFIX
                        + path.substring(SoapEndpointsRegistry.TNT_SERVICES_PREFIX
                                .length());
                application = this.getOperation(path, soapAction);
            }

            // The mangled retry uses the rewritten /bw/services path when the prefix matched,
            // otherwise the original path.
            if (application == null) {
                application = this.getOperation(NameUtils.manglePath(path),
                        soapAction);
            }
        }
        return application;
    }

    /**
     * Resolve the endpoint URI.
     * 
     * @param channelConfiguration
     * @param endpoint
     * @return The endpoint URI.
     * @throws InvalidChannelConfigException
     */

    private TransportUri resolveEndpointUri(
            final SoapEndpointConfiguration channelConfiguration,
            final Endpoint endpoint) throws InvalidChannelConfigException {
        try {
            // MalformedURLException is turned into InvalidChannelConfigException carrying the
            // endpoint's text, so callers handle one configuration error type.
            return channelConfiguration.getEndpointUri();
        } catch (MalformedURLException e) {
            throw new InvalidChannelConfigException("The default port of the service ["
                    + endpoint.toString()
                    + "] has an invalid address: "
                    + e.getMessage());
        }
    }

    /**
     * SoapEndpointsRegistry Constructor.
     * 
     * @param channelAddress
     * @param channelType
     */
    public SoapEndpointsRegistry(final String channelAddress,
            final String channelType) {
        super();
        this.channelAddress = channelAddress;
        this.channelType = channelType;
    }

    /**
     * Returns true if the <code>BwServiceContext</code> is in Service Agent
     * context.
     * 
     * @param ctx
     * @return <code>true</code> if the <code>BwServiceContext</code> is in
     *         Service Agent context (otherwise, <code>false</code>).
     */
    private boolean isServiceAgentContext(final BwServiceContext ctx) {
        return ctx instanceof SAServiceContext;
    }

}
