/*
 * SOAP over HTTP endpoint that registers each of its operations in the HTTP channel's endpoint
 * registry, keyed by the endpoint URI path and the operation's SOAP action, and removes them again
 * on destroy. preInitOperations rejects an endpoint path that already has a registration, and
 * initOperation then registers each operation in turn. Authentication and security settings come
 * from the HTTP port configuration, and the WSDL is written by the endpoint configuration for the
 * service URL passed in.
 */
package com.tibco.bw.service.binding.soap.http;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter.SoapPortConfiguration;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapEndpoint;
import com.tibco.bw.service.binding.soap.impl.SoapEndpointsRegistry;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.spin.schema.SecurityContextPolicy;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.net.MalformedURLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultSoapHttpEndpoint extends DefaultSoapEndpoint {
    static private Log log =
            LogFactory.getLog("com.tibco.service.binding.soap.http");

    @Override
    public boolean requiresAuthentication() {
        // Assumes the transport configuration is a BwHttpPortConfiguration; any other type fails
        // with ClassCastException, as in isSecure.
        BwHttpPortConfiguration httpConfig = (BwHttpPortConfiguration) ((SoapEndpointConfiguration) configuration).getTransportConfiguration();
        return httpConfig.requiresBasicAuthentication();
    }

    public boolean isSecure() {
        BwHttpPortConfiguration httpConfig = (BwHttpPortConfiguration) ((SoapEndpointConfiguration) configuration).getTransportConfiguration();
        return httpConfig.isSecure();
    }

    /**
     * Compares only the file part of the endpoint URI with the given address, exactly and
     * case-sensitively; a malformed URI or a null file gives false.
     */
    @Override
    public boolean matchAddress(String address) {
        boolean bMatch = false;
        SoapEndpointConfiguration soapEndpoint = (SoapEndpointConfiguration) getConfiguration();

        try {
            TransportUri uri = soapEndpoint.getEndpointUri();
            String path = null;
            path = uri.getFile();
            if (path != null && path.equals(address)) {
                bMatch = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return bMatch;
    }

    @Override
    public WsWsdl getWsdl(String serviceUrl) {
        SoapEndpointConfiguration soapEndpoint = (SoapEndpointConfiguration) getConfiguration();

        return soapEndpoint.write(serviceUrl);
    }

    @Override
    protected void preInitOperations() throws ServiceInitException {
        // The channel must be a SoapHttpTransportApplication for its endpoint registry to be
        // reached.
        SoapEndpointsRegistry registry = ((SoapHttpTransportApplication)getChannel()).getEndpointRegistry();
        TransportUri contextUri = getTransportUri();
        // Initialization fails when a service is already registered under this endpoint's URI
        // path.
        if (registry.isEndpointRegistered(contextUri.getPath())) {
           throw new ServiceInitException("[EndpointURL = " + contextUri.toString() + ""
                    + "] There is already a Service registered for this URL");
        }
    }
    
    @Override
    protected void initOperation(String operationName,
            Operation operation, SoapOperationConfiguration operationConfig)
            throws ServiceInitException {
        if (log.isDebugEnabled()) {
            log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = " + configuration.getEndpointAddress() + " ] - "
                    + " Initialize SOAP/HTTP Operation Proxy ["
                    + " OperationName = " + operationName + " ]");
        }

        SoapEndpointsRegistry registry = ((SoapHttpTransportApplication)getChannel()).getEndpointRegistry();
        TransportUri contextUri = getTransportUri();
        String soapAction = operationConfig.getSoapAction();
        // Each path and SOAP action pair may be registered only once; a repeat is logged at error
        // level and aborts initialization.
        if (registry.isOperationRegistered(contextUri.getPath(), soapAction)) {
            if (log.isErrorEnabled()) {
                log.error("[ EndpointURL = " + configuration.getEndpointAddress()
                        + ", SoapAction = " 
                        + soapAction
                        + " ] The Operation is already registered");
            }
            throw new ServiceInitException("[ EndpointURL = " + configuration.getEndpointAddress()
                    + ", SoapAction = " + soapAction + " ] The Operation is already registered");
        }

        // Builds the per-operation application, stores it under path and SOAP action, then links
        // its soaplet back to this endpoint.
        DefaultSoapApplication operApp = createSoapApplication(operationName, operation, operationConfig);
        registry.registerOperation(contextUri.getPath(), soapAction, operApp);
        operApp.getSoaplet().setEndpoint(this);

    }

    /**
     * Requires the configuration to be a SoapPortConfiguration.
     */
    protected SecurityContextPolicy getSecurityContextPolicy() {
        return ((SoapPortConfiguration) configuration).getSoapConfig().getSecurityContextPolicy();
    }

    @Override
    protected void destroyOperation(String operationName, String soapAction) {
        try {
            SoapEndpointsRegistry registry = ((SoapHttpTransportApplication)getChannel()).getEndpointRegistry();
            TransportUri contextUri = getTransportUri();
            String path = contextUri.getPath();
            // The extra clearSOAPRegistry step runs only for configurations that are not a
            // SoapPortConfiguration; both kinds then have the operation unregistered.
            if (!(configuration instanceof SoapPortConfiguration)) {
                clearSOAPRegistry(registry, path, soapAction);
            }

            registry.unregisterOperation(contextUri.getPath(), soapAction);
        } catch (InvalidChannelConfigException e) {
            e.printStackTrace();
        }
    }

    public DefaultSoapHttpEndpoint(Service service, String name,
            Channel channel, SiPortRealm realm)
    {
        super(service, name, channel, realm);
    }
}
