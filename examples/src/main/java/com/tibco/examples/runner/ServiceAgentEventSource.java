/*
 * Deploys the service that the run's config names, binds it locally and runs it for as long as the
 * engine keeps this event source. init reads the endpoint, port type and operation from
 * configParms and builds a one-operation interface with an EVS implementation and a local binding.
 * It then initializes the service with an EVS context built on this source's context and registers
 * it. activate, deactivate and destroy forward to that service, so init must run before them;
 * destroy also unregisters the service and tears down the service domain.
 */
package com.tibco.examples.runner;

import com.tibco.bw.service.binding.local.config.impl.DefaultLocalEndpointConfiguration;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultOperationDefinition;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceInterface;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsOperationImplConfig;
import com.tibco.bw.service.evs.EvsOperationProviderFactory;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.impl.DefaultService;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * The engine's part for a service agent whose operation a process implements: it deploys the service
 * the run's config names, with a local endpoint, and each request to the operation is an event whose job
 * (the run's job, its end the reply) answers it:
 * <pre>
 * &lt;config&gt;&lt;endpoint&gt;/Services/Echo.serviceagent#LocalPort&lt;/endpoint&gt;&lt;portType&gt;tns:Echo&lt;/portType&gt;&lt;operation&gt;echo&lt;/operation&gt;&lt;/config&gt;
 * </pre>
 */
public class ServiceAgentEventSource extends EventSource {
    private DefaultService service;

    public void init(EventSourceContext context) throws ActivityException {
        super.init(context);
        // Splitting "/Services/Echo.serviceagent#LocalPort" gives the service URI in element 0 and
        // the binding name "LocalPort" in element 1; a value without '#' fails later at
        // endpoint[1].
        String[] endpoint = XiChild.getString(configParms, ExpandedName.makeName("endpoint")).split("#");
        String portType = XiChild.getString(configParms, ExpandedName.makeName("portType"));
        String operation = XiChild.getString(configParms, ExpandedName.makeName("operation"));
        // The prefix before ':' is resolved through the process's namespace mapper: "tns:Echo"
        // looks up "tns". With no colon, indexOf is -1, Math.max turns it into 0, and the empty
        // prefix is looked up.
        String namespace = procDef.getNamespaceMapper().getNamespaceURIForPrefix(portType.substring(0, Math.max(portType.indexOf(':'), 0)));
        ServiceDomain.init(repoAgent, engine);
        DefaultServiceConfiguration configuration = new DefaultServiceConfiguration();
        // The local name is the text after the colon; with no colon, indexOf + 1 is 0, so the
        // whole port type is used.
        DefaultServiceInterface intf = new DefaultServiceInterface(ExpandedName.makeName(namespace, portType.substring(portType.indexOf(':') + 1)));
        intf.addOperation(new DefaultOperationDefinition(operation, 0));
        configuration.addInterface(intf);
        EvsInterfaceImplConfig impl = new EvsInterfaceImplConfig();
        impl.setOperationImplTarget(operation, new EvsOperationImplConfig());
        configuration.setInterfaceImplementation(intf, impl);
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration(endpoint[1], intf, "local",
                new DefaultLocalEndpointConfiguration(null, null));
        binding.setServiceConfiguration(configuration);
        configuration.addEndpointBinding(binding);
        // the local binding's requests come with their event context (the exchange)
        service = new DefaultService(ExpandedName.makeName(namespace, getName()), endpoint[0]);
        try {
            // Any exception from deployment is rethrown as an ActivityException naming the service
            // URI, so the service is never registered.
            service.init(configuration, new EvsServiceContext(endpoint[0], context, null, new EvsOperationProviderFactory(context, null), repoAgent));
        } catch (Exception e) {
            throw new ActivityException("the service " + endpoint[0] + " can't be deployed: " + e, null, e);
        }
        // Registering only after a successful init keeps the registry free of half-built services;
        // destroy removes it again.
        TempServiceRegistry.registerService(service);
    }

    public void activate() throws ActivityException {
        try {
            service.activate();
        } catch (java.io.IOException e) {
            throw new ActivityException("the service " + service.getServiceUri() + " can't be activated: " + e, null, e);
        }
    }

    public void deactivate() {
        service.deactivate();
    }

    public boolean isActive() {
        // The null check makes this false when init has not run or has failed.
        return service != null && service.isActive();
    }

    public void destroy() {
        TempServiceRegistry.unregisterService(service);
        service.destroy();
        // The service domain is torn down last, the reverse of init, where it was set up before
        // the service.
        ServiceDomain.destroy();
    }
}
