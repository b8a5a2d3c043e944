// Stand-in for the host engine's API: a service of the engine: init opens each endpoint binding's channel (through the domain's channel factories), makes the endpoint on it with the operations the service context's provider factory implements, and registers it; activate starts the channels and endpoints.
package com.tibco.bw.service.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.MutableService;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.OperationProvider;
import com.tibco.bw.service.OperationProviderFactory;
import com.tibco.bw.service.ServiceContext;
import com.tibco.bw.service.ServiceImplementation;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.OperationImplConfig;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceInterface;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class DefaultService implements MutableService {
    private final ExpandedName name;
    private final String serviceUri;
    private ServiceConfiguration configuration;
    private ServiceContext context;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    private final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();

    public DefaultService(ExpandedName name, String serviceUri) {
        this.name = name;
        this.serviceUri = serviceUri;
    }

    public void init(ServiceConfiguration configuration, ServiceContext context) throws ServiceInitException {
        this.configuration = configuration;
        this.context = context;
        for (Iterator it = configuration.getEndpointBindings().iterator(); it.hasNext();) {
            EndpointBindingConfiguration binding = (EndpointBindingConfiguration) it.next();
            Channel channel = openChannel(binding);
            Endpoint endpoint = channel.getPortFactory().createEndpoint(binding.getName(), this);
            if (endpoint instanceof DefaultEndpoint) {
                ((DefaultEndpoint) endpoint).init(binding.getEndpointConfiguration(), implement(binding.getIntf()));
            }
            channel.registerEndpoint(endpoint);
            endpoints.put(binding.getName(), endpoint);
            channels.put(channel.getID(), channel);
        }
    }

    private Channel openChannel(EndpointBindingConfiguration binding) throws ServiceInitException {
        ServiceDomain domain = ServiceDomain.getInstance();
        if (domain == null) {
            throw new ServiceInitException("The service domain is not initialized");
        }
        AllChannelFactories factories = domain.getChannelFactory();
        ChannelFactory factory = factories.getChannelFactory(binding.getBindingType());
        try {
            Channel channel = factory != null ? factory.getChannel(binding.getEndpointConfiguration())
                    : factories.getChannel(binding.getEndpointConfiguration());
            channel.init(context);
            return channel;
        } catch (IOException e) {
            throw new ServiceInitException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new ServiceInitException(String.valueOf(e.getMessage()), e);
        }
    }

    /** The interface's operations, each handing its messages to the provider the context's factory makes. */
    private ServiceImplementation implement(final ServiceInterface intf) throws ServiceInitException {
        final Map<String, Operation> operations = new LinkedHashMap<String, Operation>();
        OperationProviderFactory factory = context instanceof EvsServiceContext
                ? ((EvsServiceContext) context).getOperationProviderFactory() : null;
        Object implConfig = configuration.getInterfaceImplementation(intf);
        if (factory != null && intf != null) {
            for (Iterator names = intf.getOperationNames(); names.hasNext();) {
                String opName = (String) names.next();
                OperationImplConfig target = implConfig instanceof EvsInterfaceImplConfig
                        ? ((EvsInterfaceImplConfig) implConfig).getOperationImplTarget(opName) : null;
                final OperationProvider provider = factory.getOperationProvider(target);
                OperationDefinition definition = intf instanceof DefaultServiceInterface
                        ? ((DefaultServiceInterface) intf).getOperation(opName) : null;
                final int mep = definition == null ? 0 : definition.getMEP();
                operations.put(opName, new Operation() {
                    public int getMEP() {
                        return mep;
                    }

                    public void onMessage(ExchangeContext exchangeContext, XiNode message) {
                        provider.onEvent(message, exchangeContext);
                    }

                    public void destroy() {
                    }
                });
            }
        }
        return new ServiceImplementation() {
            public ServiceInterface getInterface() {
                return intf;
            }

            public ServiceConfiguration getConfiguration() {
                return configuration;
            }

            public Iterator getOperationNames() {
                return operations.keySet().iterator();
            }

            public Operation getOperation(String opName) {
                return operations.get(opName);
            }
        };
    }

    /** Starts the channels, then the endpoints. */
    public void activate() throws IOException {
        for (Channel channel : channels.values()) {
            if (channel instanceof Lifecycle && !((Lifecycle) channel).isActive()) {
                ((Lifecycle) channel).activate();
            }
        }
        for (Endpoint endpoint : endpoints.values()) {
            if (endpoint instanceof Lifecycle) {
                ((Lifecycle) endpoint).activate();
            }
        }
        active = true;
    }

    /** Whether the service's endpoints are started: after activate, until deactivate. */
    public boolean isActive() {
        return active;
    }

    private boolean active;

    public void deactivate() {
        active = false;
        for (Endpoint endpoint : endpoints.values()) {
            if (endpoint instanceof Lifecycle) {
                ((Lifecycle) endpoint).deactivate();
            }
        }
    }

    /** Takes the endpoints off their channels. */
    public void destroy() {
        deactivate();
        for (Endpoint endpoint : endpoints.values()) {
            endpoint.getChannel().unregisterEndpoint(endpoint);
            if (endpoint instanceof DefaultEndpoint) {
                ((DefaultEndpoint) endpoint).destroy();
            }
        }
        endpoints.clear();
        channels.clear();
    }

    public ExpandedName getName() {
        return name;
    }

    public String getServiceUri() {
        return serviceUri;
    }

    public Endpoint getEndpoint(String endpointName) {
        return endpoints.get(endpointName);
    }

    public Iterator getEndpoints() {
        return endpoints.values().iterator();
    }

    public Iterator getEndpoints(Channel channel) {
        List<Endpoint> on = new ArrayList<Endpoint>();
        for (Endpoint endpoint : endpoints.values()) {
            if (endpoint.getChannel() == channel) {
                on.add(endpoint);
            }
        }
        return on.iterator();
    }

    public Iterator getChannels() {
        return channels.values().iterator();
    }

    public void removeChannel(Channel channel) {
        channels.values().remove(channel);
    }

    public Endpoint registerToChannel(String endpointName, EndpointConfiguration endpointConfiguration, OperationProviderFactory factory) {
        Channel channel = ServiceDomain.getInstance().getChannelFactory().getChannel(endpointConfiguration);
        Endpoint endpoint = channel.getPortFactory().createEndpoint(endpointName, this);
        endpoints.put(endpointName, endpoint);
        channels.put(channel.getID(), channel);
        return endpoint;
    }

    public ServiceContext getContext() {
        return context;
    }

    public ServiceConfiguration getConfiguration() {
        return configuration;
    }

    /** The WSDL of the first endpoint that has one. */
    public WsWsdl getWsdl(String location) {
        for (Endpoint endpoint : endpoints.values()) {
            WsWsdl wsdl = endpoint.getWsdl(location);
            if (wsdl != null) {
                return wsdl;
            }
        }
        return null;
    }
}
