/*
 * Runs the built-in resource provider as an HTTP service inside the engine when the engine
 * property bw.platform.services.retreiveresources.Enabled is true. The constructor reads host,
 * port, security, lookup, encoding and identity settings from engine properties. init then builds
 * an HTTP port configuration with one "execute" operation bound to the event source
 * BuiltinResourceEvsname, wraps it in a DefaultService whose events go to a
 * BRPSAEventSourceContext, and registers the service and its WSDL policy. activate, deactivate,
 * isActive and destroy act on that service only once init has created it, and destroy also tears
 * down the ServiceDomain set up in init.
 */
package com.tibco.plugin.brp;

import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.bwhttp.config.factory.DefaultBwHttpOperationConfigurationFactory;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceConstants;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityConstants;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationDescr;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpsConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.HttpEventContextFactory;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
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
import com.tibco.bw.service.tns.wsdl.WsdlGenerationPolicyRegistry;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.ServiceAgentBaseClass;
import com.tibco.plugin.soap.xdata.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;

public class BRPServiceAgent extends ServiceAgentBaseClass implements
        HttpEventSourceConstants {

    /**
     * Assigned only in init when the service is enabled; while it is null the lifecycle methods do
     * nothing and isActive returns false.
     */
    private DefaultService service;
    /**
     * Built by initializePortConfiguration and read by createServiceConfiguration, so it must be
     * set first.
     */
    public DefaultBwHttpPortConfiguration httpPortConfiguration;
    /**
     * True only when the Enabled property is "true" in any letter case; a missing property or any
     * other text leaves it false.
     */
    private boolean enabled;
    private String hostname;
    private String port;
    private boolean secure;
    private boolean enableLookups;
    private String defaultEncoding;
    private String identity;
    /**
     * Built at the end of loadConfiguration from hostname, port and secure; stays null when the
     * Enabled property is missing.
     */
    private BRPHttpConnection connection;
    public final static String BRP_SERVICE_NAME = "BuiltinResource#Provider";


    public BRPServiceAgent() {
        // Settings are read once here, so property changes made after construction are not seen by
        // init.
        loadConfiguration();
    }

    @Override
    public void init(XiNode config, AgentContext context)
    throws ActivityException {
        if (!enabled)
            return; // Only initialized when bw.platform.services.retreiveresources.Enabled is true.
        // With no configuration supplied, super.init gets a default httpConfig document built from
        // the loaded settings.
        if (config == null) {
            config = createHttpConfig();
        }
        super.init(config, context);

        // The service domain set up here is signalled in activate and destroyed in destroy.
        ServiceDomain.init(context.getRepoAgent(),
                           context.getEngineContext());

        // Must run before createServiceConfiguration, because the endpoint binding built there
        // takes httpPortConfiguration and would otherwise get null.
        initializePortConfiguration(context.getRepoAgent(), null);

        ServiceConfiguration serviceConfiguration = createServiceConfiguration();
        String serviceName = getServiceName();

        // The event source context receives each HTTP event for the operation and fetches
        // resources through the connection built from the properties.
        BRPSAEventSourceContext esc = new BRPSAEventSourceContext(context, connection);
        HttpEventContextFactory eventContextFactory = new HttpEventContextFactory();

        EvsOperationProviderFactory operationFactory = new EvsOperationProviderFactory(esc, eventContextFactory);
        EvsServiceContext serviceContext = new EvsServiceContext(serviceName, esc, eventContextFactory,
                                                                 operationFactory, context.getRepoAgent());

        // Both parts of the service's expanded name are BuiltinResourceEvsname, from
        // getServiceExpandedName.
        service = new DefaultService(getServiceExpandedName(), serviceName);

        try {
            service.init(serviceConfiguration, serviceContext);
        } catch (ServiceInitException ex) {
            throw new ActivityException("Exception thrown while initializing the service", null, ex);
        }
        // Registration happens only after service.init succeeds; destroy removes it again.
        TempServiceRegistry.registerService(service);

        WsdlGenerationPolicyRegistry.register(serviceName,
                                              WsdlGenerationPolicyRegistry.DEFAULT_POLICY);
    }

    public void activate() throws ActivityException {
        if (service != null) {
            try {
                // The domain is told that initialization is done before service.activate is
                // called.
                ServiceDomain.getInstance().serviceInitializationDone();
                service.activate();
            } catch (IOException ex) {
                throw new ActivityException("An IOException occurred while initializing the service", null, ex);
            }
        }

    }

    public void deactivate() {
        if (service != null) {
            service.deactivate();
        }
    }

    public boolean isActive() {
        if (service != null) {
            return service.isActive();
        }
        return false;
    }

    public void destroy() {
        if (service != null) {
            try {
                // Teardown runs in reverse of init: WSDL policy, then the service, then the
                // registry; the finally block makes ServiceDomain.destroy run even if one of these
                // throws.
                WsdlGenerationPolicyRegistry.unregister(service.getServiceUri());
                service.destroy();
                TempServiceRegistry.unregisterService(service);
            } finally {
                ServiceDomain.destroy();
            }
        }
    }

    void loadConfiguration() {
        // A missing property disables the service and returns before any other setting is read,
        // leaving connection null.
        String value = Engine.props.getProperty("bw.platform.services.retreiveresources.Enabled");
        if (value != null) {
            enabled = value.equalsIgnoreCase("true");
        } else {
            this.enabled = false;
            return;
        }
        // Each remaining setting has a default when absent: host localhost, port 8010, not secure,
        // no lookups, encoding ISO8859_1; identity has none and stays null.
        hostname = Engine.props.getProperty("bw.platform.services.retreiveresources.Hostname");
        if (hostname == null) {
            hostname = "localhost";
        }

        port = Engine.props.getProperty("bw.platform.services.retreiveresources.Httpport");
        if (port == null) {
            port = "8010";
        }

        // Boolean settings count only a case-insensitive "true" as on; any other text means off.
        String secureValue = Engine.props.getProperty("bw.platform.services.retreiveresources.isSecure");
        if (secureValue != null) {
            this.secure = secureValue.equalsIgnoreCase("true");
        } else {
            this.secure = false;
        }

        String enableLookupsValue = Engine.props.getProperty("bw.platform.services.retreiveresources.enableLookups");
        if (enableLookupsValue != null) {
            this.enableLookups = enableLookupsValue.equalsIgnoreCase("true");
        } else {
            this.enableLookups = false;
        }

        defaultEncoding = Engine.props.getProperty("bw.platform.services.retreiveresources.defaultEncoding");
        if (defaultEncoding == null) {
            defaultEncoding = "ISO8859_1";
        }

        identity = Engine.props.getProperty("bw.platform.services.retreiveresources.identity");

        // The helper in the event source context gets the same host, port and security flag that
        // initializePortConfiguration gives the server.
        connection = new BRPHttpConnection(hostname, port, secure);
    }


    /**
     * Builds a service with one interface, INTERFACE_QN, holding the single operation "execute",
     * implemented by the event source named by getEventSourceURI and exposed through one BW-HTTP
     * endpoint named HttpEvSPort.
     */
    private ServiceConfiguration createServiceConfiguration() {
        DefaultServiceConfiguration svcConfig = new DefaultServiceConfiguration();
        DefaultServiceInterface si = new DefaultServiceInterface(INTERFACE_QN);
        DefaultOperationDefinition op = new DefaultOperationDefinition("execute", 0);
        si.addOperation(op);

        svcConfig.addInterface(si);

        EvsInterfaceImplConfig ifaceConfig = new EvsInterfaceImplConfig();
        EvsOperationImplConfig opConfig = new EvsOperationImplConfig();
        opConfig.setEventSourceName(getEventSourceURI());

        // The operation name must match the "execute" used in initializePortConfiguration, or the
        // implementation and the HTTP operation configuration would not line up.
        ifaceConfig.setOperationImplTarget("execute", opConfig);
        svcConfig.setInterfaceImplementation(si, ifaceConfig);

        DefaultEndpointBindingConfiguration endPoint = new DefaultEndpointBindingConfiguration("HttpEvSPort", si, "BW-HTTP", httpPortConfiguration);
        endPoint.setServiceConfiguration(svcConfig);
        svcConfig.addEndpointBinding(endPoint);

        return svcConfig;
    }

    /**
     * Fills httpPortConfiguration: an HTTPS setup without client authentication, one "execute"
     * operation built from the inherited configParms, the server host, port and flags, and a reply
     * configuration from createResponseActivityOutput.
     */
    protected void initializePortConfiguration(RepoAgent repoAgent, ProcessDefinitionContext pdc) {

        //Construct fake https config
        DefaultBwHttpsConfiguration httpsConfig = new DefaultBwHttpsConfiguration();
        if (identity != null) {
            httpsConfig.setIdentityName(identity);
        } else {
            httpsConfig.setIdentityName(null);
        }

        // Client certificates are not required, only strong cipher suites are allowed, and no
        // trust store location is set.
        httpsConfig.setRequiresClientAuthentication(false);
        httpsConfig.setStrongCipherSuitesOnly(true);
        httpsConfig.setTrustedCertificatesStoreLocation(null);

        httpPortConfiguration = new DefaultBwHttpPortConfiguration(httpsConfig);

        String eventSourceURI = getEventSourceURI();
        DefaultBwHttpOperationDescr operationDescr = new DefaultBwHttpOperationDescr(configParms, eventSourceURI, repoAgent, pdc);
        DefaultBwHttpOperationConfigurationFactory operationConfigurationFactory = new DefaultBwHttpOperationConfigurationFactory(configParms, eventSourceURI, repoAgent);
        // The factory's result is typed as the base interface; the cast at the end of this method
        // relies on it being a DefaultBwHttpOperationConfiguration.
        OperationConfiguration operationConfigBase = operationConfigurationFactory.createOperationConfiguration(operationDescr);

        /* The single operation is named "execute" */
        String operationName = "execute";
        httpPortConfiguration.addOperationConfiguration(operationName, operationConfigBase);

        // Set server port (we expect the configuration value to be a number.)
        int portNum = (port != null) ? Integer.valueOf(port) : -1;
        httpPortConfiguration.setServerPort(portNum);

        httpPortConfiguration.setServerName(hostname);
        httpPortConfiguration.setSecure(secure);
        httpPortConfiguration.setEnableLookups(enableLookups);
        // Always enable new-mime support
        httpPortConfiguration.setNewMimeSupport(true);

        // Set the output (reply) configuration.
        DefaultBwHttpReplyConfiguration outputConfig = new DefaultBwHttpReplyConfiguration(createResponseActivityOutput(), "BuiltinResourceResponse", true);
        ((DefaultBwHttpOperationConfiguration) operationConfigBase).setOutputConfiguration(outputConfig);
    }

    XiNode createResponseActivityOutput() {
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode doc = factory.createDocument();
        XiNode node = factory.createElement(ExpandedName.makeName("ResponseActivityOutput"));
        XiDataHelper.setString(node, HttpResponseActivityConstants.QN_PARAM_CLOSE_CONNECTION, "true");
        // Same literal as getEventSourceURI returns; the two must be kept equal so the reply
        // belongs to this service's event source.
        XiDataHelper.setString(node, HttpResponseActivityConstants.QN_PARAM_EVENT_SOURCE, "BuiltinResourceEvsname");
        XiDataHelper.setString(node, HttpResponseActivityConstants.QN_PARAM_HEADER, "true");
        // Headers
        String headers = "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"Accept\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Accept-Charset\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Accept-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Cookie\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType></xsd:element>";
        XiDataHelper.setString(node, "Headers", headers);
        doc.appendChild(node);
        return doc;
    }

    public String getServiceName() {
        return BRP_SERVICE_NAME;
    }

    /**
     * Used as the operation's event source, as the port operation's URI and as both parts of the
     * service's expanded name.
     */
    public String getEventSourceURI() {
        return "BuiltinResourceEvsname";
    }

    /**
     * Default HTTP configuration for super.init when none is given: string output, the configured
     * encoding, input/output version 5.3.0, new MIME support, shared channel BRPConnection, the
     * port, and a header schema that adds Content-Length and Connection to the six headers in
     * createResponseActivityOutput.
     */
    private XiNode createHttpConfig() {
        XiFactory factory = XiFactoryFactory.newInstance();
        XiNode doc = factory.createDocument();
        XiNode httpConfig = factory.createElement(ExpandedName.makeName(
                "httpConfig"));

        XiDataHelper.setString(httpConfig, ExpandedName.makeName("outputMode"),
                               "String");
        // init only calls this when enabled, and loadConfiguration then defaults the encoding to
        // ISO8859_1, so the element is written in that path.
        if (defaultEncoding != null) {
            XiDataHelper.setString(httpConfig, ExpandedName.makeName("defaultEncoding"),
                                   defaultEncoding);
        }

        XiDataHelper.setString(httpConfig, ExpandedName.makeName("inputOutputVersion"), "5.3.0");
        XiDataHelper.setString(httpConfig, ExpandedName.makeName("newMimeSupport"), "true");
        XiDataHelper.setString(httpConfig, ExpandedName.makeName("sharedChannel"), "BRPConnection");
        if (port != null) {
            XiDataHelper.setString(httpConfig, ExpandedName.makeName("Port"), port);
        }

        String headers = "<xsd:element name=\"root\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:complexType><xsd:sequence><xsd:element name=\"Accept\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Accept-Charset\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Accept-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Connection\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Cookie\" type=\"xsd:string\" minOccurs=\"0\"/><xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType></xsd:element>";
        XiDataHelper.setString(httpConfig, "Headers", headers);
        doc.appendChild(httpConfig);

        return doc;
    }

    /**
     * The event source URI supplies both the namespace and the local name.
     */
    private ExpandedName getServiceExpandedName() {
        return ExpandedName.makeName(getEventSourceURI(), getEventSourceURI());
    }
}
