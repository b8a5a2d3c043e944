/*
 * Opens each HTTP designer panel the way the designer does and checks the fields its form holds.
 * open builds a designer document over a temporary repository, passes each child of the parsed
 * configuration to the resource under its local name, runs beforeInspect, then builds a ConfigForm
 * and binds it to the resource. The test reads field values back by property name.
 */
package com.tibco.plugin.http.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.http.client.ui.HttpRequestActivityResource;
import com.tibco.plugin.http.client.ui.ProxyConnectionResource;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.StringReader;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** The HTTP palette's designer panels build their forms from a configuration, as the designer opens them. */
public class HttpPanelsTest {
    /**
     * Not a JUnit rule here: it is created and deleted by hand in the class hooks, and its root is
     * the repository for every document.
     */
    private static final TemporaryFolder TMP = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        TMP.create();
        // Registers the palette's resource bundle with the shared manager before any panel builds
        // a form.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.http.Resources"));
    }

    @AfterClass
    public static void stop() {
        TMP.delete();
    }

    private static ConfigForm open(AEResource resource, String config) throws Exception {
        DesignerDocument document = new DesignerDocument(new RepoAgent(TMP.getRoot()));
        resource.open(document);
        // The configuration text is wrapped in a config element, and each of that element's
        // children becomes one property.
        XiNode node = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader("<config>" + config + "</config>"))));
        for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
            XiNode property = i.next();
            resource.setObject(property.getName().getLocalName(), property);
        }
        // beforeInspect runs only after every property is set, so the form below is built from the
        // given values.
        resource.beforeInspect(document);
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        form.setResource(resource);
        return form;
    }

    @Test
    public void eachPanelBuildsItsForm() throws Exception {
        ConfigForm connection = open(new HttpConnectionResource(), "<Host>127.0.0.1</Host><Port>8780</Port><serverType>Tomcat</serverType>");
        assertEquals("8780", String.valueOf(connection.getFieldForProperty("Port").getValue()));
        ConfigForm response = open(new HttpResponseActivityResource(), "<closeConnection>true</closeConnection>");
        assertTrue(response.getFieldForProperty("closeConnection") != null);
        ConfigForm proxy = open(new ProxyConnectionResource(), "<proxyHost>127.0.0.1</proxyHost><proxyPort>3128</proxyPort><proxyAuth>NONE</proxyAuth>");
        assertEquals("127.0.0.1", String.valueOf(proxy.getFieldForProperty("proxyHost").getValue()));
        ConfigForm request = open(new HttpRequestActivityResource(), "<serverhost>127.0.0.1</serverhost><authScheme>NTLM</authScheme>");
        assertEquals("NTLM", String.valueOf(request.getFieldForProperty("authScheme").getValue()));
        // The two starters get only a shared channel path, and each form must still hold more than
        // five fields.
        for (AEResource starter : new AEResource[] {new HttpEventSourceResource(), new HttpSignalInResource()}) {
            assertTrue(open(starter, "<sharedChannel>/HttpConnection.sharedhttp</sharedChannel>").getFieldCount() > 5);
        }
    }
}
