/*
 * Opens the Send Mail and Receive Mail configuration resources the way the designer does, through
 * `open`, and checks the resulting forms. The Receive Mail test runs the connection test against a
 * real POP3 server twice: once with the right password, expecting the success message, and once
 * with a wrong one, expecting the bundle's authentication error text.
 */
package com.tibco.plugin.mail.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import stubs.server.mail.MailServer;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Send Mail's and Receive Mail's panels, as the designer opens them; Receive Mail's Test Connection asks a GreenMail POP3 server. */
public class MailPanelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void designerTexts() {
        // Registers the plug-in's message bundle once for the class, so form labels and
        // connection-test messages resolve.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.mail.Resources"));
    }

    /**
     * Follows the designer's order. The resource is opened into a document, each config child
     * becomes a property under its local name, and then the form is built, registered as the
     * reusable configuration view, bound to the resource, and finally `afterInspect` runs.
     */
    private ConfigForm open(AEResource resource, String config) throws Exception {
        DesignerDocument document = new DesignerDocument(new RepoAgent(tmp.getRoot()));
        resource.open(document);
        XiNode node = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader("<config>" + config + "</config>"))));
        for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
            XiNode property = i.next();
            resource.setObject(property.getName().getLocalName(), property);
        }
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void sendMailPanelShowsTheCredentialsOnlyWithAuthentication() throws Exception {
        ConfigForm form = open(new MailActivityResource(), "<host>127.0.0.1:2525</host><authenticate>false</authenticate>");
        assertEquals("127.0.0.1:2525", form.getFieldForProperty("host").getValue());
        assertFalse(form.getFieldForProperty("username").isVisible());
        // Changing the field's value alone must show the credential fields, with no reopening of
        // the form.
        form.getFieldForProperty("authenticate").setValue("true");
        assertTrue(form.getFieldForProperty("username").isVisible());
    }

    @Test
    public void receiveMailTestConnection() throws Exception {
        MailServer server = MailServer.start(0, 0);
        try {
            String host = "<host>127.0.0.1:" + server.getPop3Port() + "</host><username>" + MailServer.USER + "</username>";
            MailEventSourceResource resource = new MailEventSourceResource();
            open(resource, host + "<password>" + MailServer.PASSWORD + "</password>");
            // Creates the resource's inner RunConnectionTest for this resource and calls
            // `testConnection` directly; the first result carries the message.
            List<?> results = resource.new RunConnectionTest(null, resource).testConnection();
            assertEquals("Mail connection test successful.", ((MailEventSourceResource.ConnectionTestResult) results.get(0)).message);

            resource = new MailEventSourceResource();
            open(resource, host + "<password>wrong</password>");
            results = resource.new RunConnectionTest(null, resource).testConnection();
            // The expected text is the bundle's authentication error message followed by a
            // newline.
            assertEquals(ResourceBundle.getBundle("com.tibco.plugin.mail.Resources").getString(
                    MailEventSourceResource.CXN_TEST_PROP_PREFIX + ".Error.Authentication.text") + "\n",
                    ((MailEventSourceResource.ConnectionTestResult) results.get(0)).message);
        } finally {
            server.stop();
        }
    }
}
