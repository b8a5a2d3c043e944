/*
 * The shared partner configuration resource. Its form holds a table of partners with columns for
 * name, binding type and endpoint. Each partner row then gets its own view, built by the transport
 * class that the sharedpartner transports bundle names for the row's binding type. That view edits
 * the row's config child. A PartnerCallback gives each transport access to the resource's
 * document, namespace providers, mapper and import registry.
 */
package com.tibco.ae.tools.palettes.servicepalette.shared;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.xml.XiResource;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.ae.processapi.ui.tab.TabTableFormField;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUI;
import com.tibco.ae.tools.palettes.servicepalette.sharedpartner.SharedPartnerTransportUICallback;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.xdata.NamespaceMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The shared partner configuration: a table of partners (partners: a row per partner, its name,
 * its binding type and its endpoint URI), and each partner's binding configuration (the row's
 * config) in a form that the partner transport of its binding type builds; the transports are
 * named by type in the palette's sharedpartner/transports.properties.
 */
public class PartnerConfigurationResource extends BWSharedResource {

    public static final String RESOURCE_TYPE = "shared.partner.configuration";

    /**
     * These attribute names on each partner row are also used as the table's column names.
     */
    public static final ExpandedName ENDPOINT_QN = ExpandedName.makeName("endpoint");
    public static final ExpandedName NAME_QN = ExpandedName.makeName("name");
    public static final ExpandedName BINDING_TYPE_QN = ExpandedName.makeName("bindingType");
    protected static final String PARTNERS_PROPERTY = "partners";
    protected static final ExpandedName CONFIG_EN = ExpandedName.makeName("config");

    /**
     * Maps a binding type to the class name of its partner transport; a type with no key makes
     * getString throw.
     */
    private static final ResourceBundle TRANSPORTS = ResourceBundle.getBundle("com.tibco.ae.tools.palettes.servicepalette.sharedpartner.transports");

    static {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.ae.tools.palettes.servicepalette.Resources"));
    }

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    /**
     * The columns are added as name, binding type, endpoint, which is the order buildPartnerForm
     * reads into its row array.
     */
    public void buildConfigurationForm(ConfigForm form, DesignerDocument document) {
        addStandardConfigurationFields(form, document);
        TabTableFormField partners = new TabTableFormField(PARTNERS_PROPERTY, getPropertyDisplayName(PARTNERS_PROPERTY));
        partners.getColumnModel().addCustomColumn(NAME_QN.getLocalName(), getPropertyDisplayName(NAME_QN.getLocalName()), true, null);
        partners.getColumnModel().addCustomColumn(BINDING_TYPE_QN.getLocalName(), getPropertyDisplayName(BINDING_TYPE_QN.getLocalName()), true, null);
        partners.getColumnModel().addCustomColumn(ENDPOINT_QN.getLocalName(), getPropertyDisplayName(ENDPOINT_QN.getLocalName()), true, null);
        form.addField(partners);
    }

    /** The partner transport of that binding type. */
    public SharedPartnerTransportUI getTransport(String bindingType) throws Exception {
        // The class name comes from the bundle and is built with its no-argument constructor. A
        // missing key, a missing class or constructor, or a class of another type all end in an
        // exception.
        return (SharedPartnerTransportUI) Class.forName(TRANSPORTS.getString(bindingType)).getDeclaredConstructor().newInstance();
    }

    /** The configuration form, then a form for each partner whose transport has one. */
    protected NamedView[] createConfigViews(DesignerDocument document) {
        List views = new ArrayList(Arrays.asList(super.createConfigViews(document)));
        // Every child of the partners node is treated as a partner row.
        for (Iterator it = XiChild.getIterator((XiNode) getObject(PARTNERS_PROPERTY)); it.hasNext();) {
            ConfigForm form = buildPartnerForm((XiNode) it.next());
            // Rows whose binding type has no transport, or whose transport builds no form, add no
            // view.
            if (form != null) {
                views.add(form);
            }
        }
        return (NamedView[]) views.toArray(new NamedView[views.size()]);
    }

    /** The form of one partner row, showing its configuration; null when its transport has none. */
    public ConfigForm buildPartnerForm(XiNode partner) {
        // Index 0 is the name, 1 the binding type and 2 the endpoint. For example, a row with name
        // "P" and type "T" asks the bundle for key "T", and "P" is passed to the form builder.
        String[] row = new String[] { partner.getAttributeStringValue(NAME_QN), partner.getAttributeStringValue(BINDING_TYPE_QN),
                partner.getAttributeStringValue(ENDPOINT_QN) };
        SharedPartnerTransportUI transport;
        try {
            transport = getTransport(row[1]);
        } catch (Exception e) {
            // An unknown or unloadable binding type gives no form instead of failing the whole set
            // of views.
            return null;
        }
        // Each transport gets its own callback, built before the form, so the transport can use it
        // while building.
        transport.setCallback(new PartnerCallback());
        ConfigForm form = transport.buildExtendedForm(new FormBuilder(), row[0], row);
        if (form != null) {
            XiResource values = new XiResource();
            XiNode config = XiChild.getChild(partner, CONFIG_EN);
            // An existing config child is reused. Otherwise one is appended to the row, so the
            // form's edits are stored on that partner's node. This means opening a form adds the
            // child to a row that had none.
            values.setModel(config != null ? config : partner.appendElement(CONFIG_EN));
            values.setParent(this);
            form.setResource(values);
            // This runs after the resource is set, so the transport sees the row's stored
            // configuration.
            transport.afterTableUpdate(form, row[0], row);
        }
        return form;
    }

    /** What the partner transports ask of the configuration. */
    protected class PartnerCallback extends SharedPartnerTransportUICallback {
        protected PartnerCallback() {
            // The superclass receives null; the methods below answer from the enclosing resource.
            super(null);
        }

        public DesignerDocument getDesignerDocument() {
            return PartnerConfigurationResource.this.getDesignerDocument();
        }

        public BWResource getBWResource() {
            return PartnerConfigurationResource.this;
        }

        public WsNamespaceProvider getWsNamespaceProvider() {
            // Both namespace providers come from the repository agent of the enclosing resource's
            // document.
            return getDesignerDocument().getRepoAgent().getWsNamespaceProvider();
        }

        public SmNamespaceProvider getSmNamespaceProvider() {
            return getDesignerDocument().getRepoAgent().getSmNamespaceProvider();
        }

        public NamespaceMapper getWSDLNamespaceMapper() {
            return getNamespaceMapper();
        }

        public ImportRegistry getWSDLImportRegistry() {
            return getImportRegistry();
        }
    }
}
