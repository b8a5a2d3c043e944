/*
 * Opens service-palette resources from the saved files in the example data folder and checks what
 * their forms and transport panels show. The open helper builds a designer document over that
 * folder and attaches the resource to it. It then copies each property under the file's config
 * element into the resource, runs beforeInspect and calls the resource's own createConfigViews by
 * reflection. The inspect helper does the same and then builds, registers and inspects the
 * configuration form in a fixed order. The text helper turns an XML value into a UTF-8 string, so
 * the tests can look for fragments in it with contains.
 */
package com.tibco.ae.tools.palettes.servicepalette.shared;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.DynamicChoiceFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.activities.InvokePartnerActivityUI;
import com.tibco.ae.tools.palettes.servicepalette.activities.ReceivePartnerNotificationUI;
import com.tibco.bwpd.configuration.impl.DefaultBWPartner;
import com.tibco.bw.binding.local.ui.sharedpartner.LocalSharedPartnerTransportUI;
import com.tibco.bw.binding.soap.ui.sharedpartner.SOAPSharedPartnerTransportUI;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.plugin.soap.security.ui.SecurityPolicyAssociationResource;
import com.tibco.plugin.soap.security.ui.SecuritySubjectTreeModel;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.ResourceBundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The service palette's hosts open their transports' panels from the files of examples/data/soap-palette, as the panel mode does; built without a window. */
public class ServicePalettePanelsTest {

    /**
     * The folder is looked up relative to the working directory, and then one level up, so the
     * tests find the data whether they run from the module folder or from its parent.
     */
    private static final File DATA = new File("examples/data/soap-palette").isDirectory() ? new File("examples/data/soap-palette")
            : new File("../examples/data/soap-palette");

    /** The resource made from the file's configuration, in a document over the file's folder, and its views. */
    private static NamedView[] open(AEResource resource, String file) throws Exception {
        // The document's repository agent is rooted at the data folder, so the project paths used
        // below, such as /Orders.serviceagent and /orders.wsdl, name files in that folder.
        DesignerDocument document = new DesignerDocument(new RepoAgent(DATA.getAbsoluteFile()));
        resource.open(document);
        // The resource is opened in the document and placed under its root folder before any saved
        // property is set.
        resource.setParent(document.getRootFolder());
        // The first child of the parsed file is its root element, and the properties are read from
        // that element's config child.
        XiNode saved = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(DATA, file).toURI().toString())));
        for (Iterator it = XiChild.getIterator(XiChild.getChild(saved, ExpandedName.makeName("config"))); it.hasNext();) {
            XiNode property = (XiNode) it.next();
            // Each child element becomes one property, keyed by its local name, with a copy of the
            // node as its value.
            resource.setObject(property.getName().getLocalName(), property.copy());
        }
        // beforeInspect runs only after every saved property has been set, so it works on the
        // complete configuration.
        resource.beforeInspect(document);
        // getDeclaredMethod searches only the resource's own class, not its superclasses, and
        // setAccessible lets the call go through even if the method is not public.
        Method views = resource.getClass().getDeclaredMethod("createConfigViews", DesignerDocument.class);
        views.setAccessible(true);
        return (NamedView[]) views.invoke(resource, document);
    }

    /** The same, then its configuration form made, shown and inspected as the designer does. */
    private static ConfigForm inspect(AEResource resource, String file) throws Exception {
        // The returned views are not needed here; the call is made for the state it leaves on the
        // resource and its document.
        open(resource, file);
        ConfigForm form = new ConfigForm();
        // getDesignerDocument gives back the document that open attached the resource to, so the
        // form is built against the same project.
        resource.buildConfigurationForm(form, resource.getDesignerDocument());
        // The form is registered under the resource's configuration view name before it gets its
        // resource and before afterInspect runs.
        resource.getDesignerDocument().addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(resource.getDesignerDocument());
        return form;
    }

    private static String text(Object node) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The node is written as UTF-8 bytes and decoded with the same charset, so the string
        // matches the serialized XML exactly.
        XiSerializer.serialize((XiNode) node, out, "UTF-8", false);
        return out.toString("UTF-8");
    }

    @Test
    public void serviceEndpointsOpenInTheirTransportsPanels() throws Exception {
        // The returned views are the configuration form first, then one form per endpoint
        // transport that builds one.
        NamedView[] views = open(new ServiceDefinition(), "Orders.serviceagent");
        // the configuration form and the SOAP endpoint's; the local transport builds no form
        assertEquals(2, views.length);
        ConfigForm soap = (ConfigForm) views[1];
        assertEquals("OrdersSoapPort", soap.getName());
        // The epDetail value is an XML node, so it is serialized before the fragment checks.
        String endpoint = text(soap.getFieldForProperty("epDetail").getValue());
        assertTrue(endpoint, endpoint.contains("<sharedChannel>/OrdersHttp.sharedhttp</sharedChannel>"));
        assertTrue(endpoint, endpoint.contains("<httpURI>/Services/Orders</httpURI>"));
        // each operation of the port type: getOrder as saved, orderShipped with its default SOAP action
        assertTrue(endpoint, endpoint.contains("<soapAction>/Services/Orders/getOrder</soapAction>"));
        // orderShipped has no saved SOAP action, so one is made from the resource path, the port
        // and the operation: /resource/OrdersSoapPort/orderShipped.
        assertTrue(endpoint, endpoint.contains("<operation name=\"orderShipped\"><general><config><soapAction>/resource/OrdersSoapPort/orderShipped</soapAction>"));
    }

    @Test
    public void partnersOpenInTheirTransportsPanels() throws Exception {
        PartnerConfigurationResource partners = new PartnerConfigurationResource();
        // The resource is kept in a variable because the test later needs its transports and its
        // inner callback class.
        NamedView[] views = open(partners, "Partners.sharedpartner");
        // the configuration form and the SOAP partner's, its address and operations from orders.wsdl's OrderPort
        assertEquals(2, views.length);
        ConfigForm soap = (ConfigForm) views[1];
        assertEquals("http://127.0.0.1:9090/Services/Orders/OrderPort", soap.getFieldForProperty("endpointURI").getValue());
        String operations = text(soap.getFieldForProperty("soap").getValue());
        assertTrue(operations, operations.contains("<operation name=\"getOrder\"><general><config><soapAction>/Orders/getOrder</soapAction>"));
        assertEquals("NONE", soap.getFieldForProperty("authScheme").getValue());

        // a local partner takes only a local endpoint of a service definition
        LocalSharedPartnerTransportUI local = (LocalSharedPartnerTransportUI) partners.getTransport("local");
        // PartnerCallback is an inner class, so it is made from this partners instance; the
        // callback is set before any endpoint is checked.
        local.setCallback(partners.new PartnerCallback());
        assertTrue(local.acceptsEndpointURI("/Orders.serviceagent#LocalPort"));
        // the SOAP endpoint is not a local one, and a WSDL is no service definition
        assertFalse(local.acceptsEndpointURI("/Orders.serviceagent#OrdersSoapPort"));
        assertFalse(local.acceptsEndpointURI("/orders.wsdl#OrderPort"));
    }

    /** A SOAP partner's form past the first row takes its authentication scheme from its own row and keeps it there. */
    @Test
    public void aLaterSoapPartnerKeepsItsOwnAuthScheme() throws Exception {
        PartnerConfigurationResource partners = new PartnerConfigurationResource();
        open(partners, "Partners.sharedpartner");
        // A second SOAP row is added to the saved partners. It carries requireBasicAuth true and
        // no authScheme.
        XiNode rows = (XiNode) partners.getObject("partners");
        rows.appendChild(XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader(
                "<row name=\"OrdersBasic\" bindingType=\"soap\" endpoint=\"/orders.wsdl#OrderPort\"><config><requireBasicAuth>true</requireBasicAuth>"
                        + "</config></row>")))));
        XiNode basic = null;
        // The loop leaves basic at the last row, which is the one just appended.
        for (Iterator it = XiChild.getIterator(rows); it.hasNext();) {
            basic = (XiNode) it.next();
        }
        // The first check is that the form reads the scheme from the row's own requireBasicAuth;
        // the second is that building the form wrote authScheme into that row's config.
        assertEquals("BASIC", partners.buildPartnerForm(basic).getFieldForProperty("authScheme").getValue());
        assertEquals("BASIC", XiChild.getString(XiChild.getChild(basic, ExpandedName.makeName("config")), ExpandedName.makeName("authScheme")));
    }

    @Test
    public void renamingThePartnerWsdlKeepsItsPortInTheEndpoint() throws Exception {
        // The SOAP transport is taken from a fresh resource that was never opened, because
        // referenceChanged works on the row alone.
        SOAPSharedPartnerTransportUI soap = (SOAPSharedPartnerTransportUI) new PartnerConfigurationResource().getTransport("soap");
        XiNode row = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(
                new StringReader("<row name=\"OrdersSoap\" bindingType=\"soap\" endpoint=\"/orders.wsdl#OrderPort\"/>"))));
        // Only the WSDL part of the endpoint is renamed, and true reports that the row changed;
        // the #OrderPort fragment must survive.
        assertTrue(soap.referenceChanged(row, "/orders.wsdl", "/renamed.wsdl"));
        assertEquals("/renamed.wsdl#OrderPort", row.getAttributeStringValue(PartnerConfigurationResource.ENDPOINT_QN));
    }

    @Test
    public void policyAssociationFindsItsServiceOperation() throws Exception {
        // The SOAP plugin's resource bundle is added to the shared ResourceManager before the form
        // is built. The next test repeats this because JUnit does not fix the order in which tests
        // run.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.soap.Resources"));
        ConfigForm form = inspect(new SecurityPolicyAssociationResource(), "OrdersSecurity.policyassociation");
        // Orders.serviceagent, found in the project, serves getOrder (an input and an output) at OrdersSoapPort
        assertEquals("/Orders/OrdersSoapPort/getOrder", form.getFieldForProperty("systemSecuritySubject").getValue());
        // The policy fields follow the operation's messages: getOrder has an input and an output,
        // so those two are enabled and the fault field is not.
        assertTrue(form.getFieldForProperty("inboundMessagePolicy").isEnabled());
        assertTrue(form.getFieldForProperty("outboundMessagePolicy").isEnabled());
        assertFalse(form.getFieldForProperty("faultInMessagePolicy").isEnabled());

        // the subject chooser's tree: the project's service definition, its two endpoints, each with the port type's operations
        SecuritySubjectTreeModel tree = new SecuritySubjectTreeModel(form.getResource().getDesignerDocument().getTreeModel().getRoot());
        Object orders = tree.getChild(tree.getRoot(), 0);
        assertEquals("Orders", ((AEResource) orders).getName());
        // The service definition has two children, its endpoints, and the first endpoint has the
        // port type's two operations.
        assertEquals(2, tree.getChildCount(orders));
        assertEquals(2, tree.getChildCount(tree.getChild(orders, 0)));
    }

    /** The subject chooser's tree gives each shown child of the project the index it is shown at, past the resources it hides. */
    @Test
    public void subjectTreeIndexesTheChildrenItShows() throws Exception {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.soap.Resources"));
        ConfigForm form = inspect(new SecurityPolicyAssociationResource(), "OrdersSecurity.policyassociation");
        SecuritySubjectTreeModel tree = new SecuritySubjectTreeModel(form.getResource().getDesignerDocument().getTreeModel().getRoot());
        Object root = tree.getRoot();
        // The project root must have more than one shown child, or the index check below would
        // prove nothing.
        assertTrue(tree.getChildCount(root) > 1);
        for (int i = 0; i < tree.getChildCount(root); i++) {
            // getIndexOfChild must give back, for each shown child, the same index that getChild
            // used to fetch it.
            assertEquals(i, tree.getIndexOfChild(root, tree.getChild(root, i)));
        }
    }

    @Test
    public void partnerActivitiesOfferTheProcessPartnersAndTheirOperations() throws Exception {
        // a process declaring the partners of partner/orders.wsdl and partner/shipments.wsdl (as partner/partners-panel.xml)
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(DATA, "partner").getAbsoluteFile()));
        ProcessDefinition process = new ProcessDefinition();
        process.setDesignerDocument(document);
        // Each partner is given a name, its port type's qualified name, a null third argument and
        // the repository's namespace provider.
        process.addPartner(new DefaultBWPartner("OrderPartner", ExpandedName.makeName("http://example.com/orders", "OrderPortType"), null,
                document.getRepoAgent().getWsNamespaceProvider()));
        process.addPartner(new DefaultBWPartner("ShipmentJmsPartner", ExpandedName.makeName("http://example.com/shipments", "ShipmentPortType"), null,
                document.getRepoAgent().getWsNamespaceProvider()));
        ConfigForm[] forms = new ConfigForm[2];
        // forms[i] holds the form of activities[i], so index 0 is Invoke Partner and index 1 is
        // Receive Partner Notification.
        AEResource[] activities = {new InvokePartnerActivityUI(), new ReceivePartnerNotificationUI()};
        for (int i = 0; i < 2; i++) {
            activities[i].open(document);
            // The process is the activity's parent, and the partner choices come from the partners
            // added to it.
            activities[i].setParent(process);
            // The partner is set before the form is built, so the operation choices first reflect
            // OrderPartner.
            activities[i].setValue("partner", "OrderPartner");
            forms[i] = new ConfigForm();
            activities[i].buildConfigurationForm(forms[i], document);
            // The form is registered under the literal name "Configuration", and only then are
            // setResource and afterInspect called.
            document.addReusableView("Configuration", forms[i]);
            forms[i].setResource(activities[i]);
            activities[i].afterInspect(document);
            // Both activities list the process's partners in the order they were added.
            assertArrayEquals(new String[] {"OrderPartner", "ShipmentJmsPartner"}, ((DynamicChoiceFormField) forms[i].getFieldForProperty("partner")).getChoices());
        }
        // Invoke Partner: each operation of the partner's port type
        assertArrayEquals(new String[] {"getOrder", "orderShipped"}, ((DynamicChoiceFormField) forms[0].getFieldForProperty("operation")).getChoices());
        // Receive Partner Notification: only notifications; choosing another partner remakes the choices
        DynamicChoiceFormField operation = (DynamicChoiceFormField) forms[1].getFieldForProperty("operation");
        // OrderPartner's port type gives this activity no choices.
        assertEquals(0, operation.getChoices().length);
        // The field object read above is checked again after the change, so the choices are
        // rebuilt in that same field.
        forms[1].getFieldForProperty("partner").setValue("ShipmentJmsPartner");
        assertArrayEquals(new String[] {"shipped"}, operation.getChoices());
    }
}
