package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.XiResource;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.xdata.NamespaceMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * The service definition (service agent): the port type it implements (serviceNamespace,
 * portType), its interface implementations (interfaceImpl: per interface an "impl" tab naming
 * each operation's process and an "ep" tab listing the endpoint bindings, each with its type
 * epType and name epName) and the partners its processes use (partners). Each endpoint binding
 * is configured in a form that the transport of its type builds; the transports are named by
 * type in the palette's transports.properties.
 */
public class ServiceDefinition extends BWSharedResource {

    public static final String RESOURCE_TYPE = "service.definition";

    protected static final ExpandedName TAB_EN = ExpandedName.makeName("tab");
    protected static final ExpandedName CONFIG_EN = ExpandedName.makeName("config");
    protected static final ExpandedName DETAIL_EN = ExpandedName.makeName("detail");
    protected static final ExpandedName TAB_TYPE_EN = ExpandedName.makeName("tabType");
    protected static final ExpandedName BINDINGS_EN = ExpandedName.makeName("epBindings");
    protected static final ExpandedName EP_TYPE_EN = ExpandedName.makeName("epType");
    protected static final ExpandedName EP_NAME_EN = ExpandedName.makeName("epName");
    protected static final ExpandedName PARTNER_EN = ExpandedName.makeName("partner");
    protected static final ExpandedName NAMESPACE_EN = ExpandedName.makeName("namespace");
    protected static final ExpandedName CONFIGURATION_EN = ExpandedName.makeName("configuration");

    /**
     * Maps a binding type (epType) to the class name of its transport; it is loaded with the
     * class, so a missing transports.properties fails class loading.
     */
    private static final ResourceBundle TRANSPORTS = ResourceBundle.getBundle("com.tibco.ae.tools.palettes.servicepalette.transports");

    static {
        // Registers the palette's Resources bundle once per class load, so that ResourceManager
        // can find the icon keys used below.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.ae.tools.palettes.servicepalette.Resources"));
    }

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    /** This resource, as the transports' callbacks hand it on. */
    public BWSharedResource getBWResource() {
        return this;
    }

    public RepoAgent getRepoAgent() {
        return getDesignerDocument().getRepoAgent();
    }

    /** The target namespace of the port type the service implements. */
    public String getServiceNamespace() {
        return getValue("serviceNamespace");
    }

    /** The service's path without its file ending: the root of its endpoints' addresses. */
    public String getServiceUri() {
        // The ending is dropped only when the last dot lies after the last slash:
        // "/a/b/Svc.serviceagent" gives "/a/b/Svc", while "/a.b/Svc" and a path with no dot stay
        // as they are.
        String path = getPath();
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    public ImportRegistry getWSDLImportRegistry() {
        return getImportRegistry();
    }

    /** The partner nodes of the service's processes. */
    public Iterator getPartners() {
        return XiChild.getIterator((XiNode) getObject("partners"), PARTNER_EN);
    }

    /** The process that uses the partner. */
    public String getPartnerNamespace(XiNode partner) {
        return partner.getAttributeStringValue(NAMESPACE_EN);
    }

    /** The partner's configured endpoint. */
    public String getPartnerConfiguration(XiNode partner) {
        return partner.getAttributeStringValue(CONFIGURATION_EN);
    }

    /** The port type the service implements, or null. */
    public WsPortType getPortType() {
        // Null when the repository has no namespace provider, when the service namespace is
        // unknown, or when the namespace has no such port type; callers treat null as no
        // operations.
        WsNamespaceProvider provider = getRepoAgent().getWsNamespaceProvider();
        WsNamespace namespace = provider == null ? null : provider.getNamespace(getServiceNamespace());
        return namespace == null ? null : namespace.getPortType(getValue("portType"));
    }

    /** The endpoint binding nodes of every interface implementation. */
    public List getEndpointBindings() {
        List bindings = new ArrayList();
        // Walks interfaceImpl/tab/config/detail/tab and keeps only the tabs whose tabType is "ep";
        // the "impl" tabs are skipped.
        for (Iterator impls = XiChild.getIterator((XiNode) getObject("interfaceImpl"), TAB_EN); impls.hasNext();) {
            XiNode detail = XiChild.getChild(XiChild.getChild((XiNode) impls.next(), CONFIG_EN), DETAIL_EN);
            for (Iterator tabs = XiChild.getIterator(detail, TAB_EN); tabs.hasNext();) {
                XiNode tab = (XiNode) tabs.next();
                if ("ep".equals(XiChild.getString(tab, TAB_TYPE_EN))) {
                    // Every child of the tab's config/epBindings is one binding.
                    for (Iterator eps = XiChild.getIterator(XiChild.getChild(XiChild.getChild(tab, CONFIG_EN), BINDINGS_EN)); eps.hasNext();) {
                        bindings.add(eps.next());
                    }
                }
            }
        }
        // In document order; empty when no interface has an ep tab.
        return bindings;
    }

    /** The transport of that binding type. */
    public ServiceTransportUI getTransport(String bindingType) throws Exception {
        // A binding type missing from transports.properties throws MissingResourceException, and
        // the class needs an accessible no-argument constructor; each call makes a new instance.
        return (ServiceTransportUI) Class.forName(TRANSPORTS.getString(bindingType)).getDeclaredConstructor().newInstance();
    }

    /** The configuration form, then a form for each endpoint binding whose transport has one. */
    protected NamedView[] createConfigViews(DesignerDocument document) {
        // Copied into a list so that the endpoint forms follow the base views, in binding order.
        List views = new ArrayList(Arrays.asList(super.createConfigViews(document)));
        for (Iterator it = getEndpointBindings().iterator(); it.hasNext();) {
            ConfigForm form = buildEndpointForm((XiNode) it.next());
            if (form != null) {
                views.add(form);
            }
        }
        return (NamedView[]) views.toArray(new NamedView[views.size()]);
    }

    /** The form of one endpoint binding, showing its configuration; null when its transport has none. */
    public ConfigForm buildEndpointForm(XiNode binding) {
        String type = binding.getAttributeStringValue(EP_TYPE_EN);
        String name = binding.getAttributeStringValue(EP_NAME_EN);
        ServiceTransportUI transport;
        try {
            // Any failure to find or create the transport drops only this endpoint's form, so one
            // unknown type does not stop the others.
            transport = getTransport(type);
        } catch (Exception e) {
            return null;
        }
        // Set before the form is built, so the transport can reach the service and the endpoint
        // name while building it.
        transport.setCallback(new EndpointCallback(name));
        ConfigForm form = transport.buildExtendedForm(new FormBuilder(), getServiceUri(), new String[] { type, name });
        if (form != null) {
            XiResource values = new XiResource();
            XiNode config = XiChild.getChild(binding, CONFIG_EN);
            // The form edits the binding's config child in place; one is appended when it is
            // missing, so building the form changes the binding node.
            values.setModel(config != null ? config : binding.appendElement(CONFIG_EN));
            values.setParent(this);
            form.setResource(values);
            // Called only after the resource is attached, so the transport sees the stored values.
            transport.afterTableUpdate(form, name, new String[] { type, name });
        }
        return form;
    }

    /** What one endpoint's transport asks of the service. */
    protected class EndpointCallback implements ServiceTransportUICallback {
        private final String endpointName;

        protected EndpointCallback(String endpointName) {
            this.endpointName = endpointName;
        }

        public ServiceDefinition getServiceDefinitionCallback() {
            return ServiceDefinition.this;
        }

        public String getEndpointName() {
            return endpointName;
        }

        public String[] getOperations() {
            List names = new ArrayList();
            WsPortType portType = getPortType();
            // With no port type the result is an empty array, never null.
            for (Iterator it = portType == null ? new ArrayList().iterator() : portType.getOperations(); it.hasNext();) {
                names.add(((WsOperation) it.next()).getName().getLocalName());
            }
            return (String[]) names.toArray(new String[names.size()]);
        }

        public Icon getOperationIcon(String operationName) {
            WsOperation operation = getAbstractOperation(operationName);
            // An operation with no output message is one-way; an unknown operation gets the
            // request-response icon.
            boolean oneWay = operation != null && operation.getMessages(WsMessageKind.OUTPUT).length == 0;
            return ResourceManager.manager.getIcon(oneWay ? "service.definition.operation.oneway.icon"
                    : "service.definition.operation.requestresponse.icon");
        }

        public WsOperation getAbstractOperation(String operationName) {
            WsPortType portType = getPortType();
            // The operation name is qualified with the service namespace, the port type's target
            // namespace.
            return portType == null ? null : portType.getOperation(ExpandedName.makeName(getServiceNamespace(), operationName));
        }

        public WsNamespaceProvider getWsNamespaceProvider() {
            return getRepoAgent().getWsNamespaceProvider();
        }

        public NamespaceMapper getWSDLNamespaceMapper() {
            return getNamespaceMapper();
        }

        public ImportRegistry getWSDLImportRegistry() {
            return ServiceDefinition.this.getWSDLImportRegistry();
        }
    }
}
