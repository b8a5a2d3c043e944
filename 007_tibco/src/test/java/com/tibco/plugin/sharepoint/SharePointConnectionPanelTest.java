/*
 * Tests the connection shared resource's Configuration form against a SharePointSite built in a
 * temporary project folder. Each test opens the resource on a DesignerDocument over the project's
 * RepoAgent and builds the form through PaletteHelper. It then checks one thing: either the
 * AuthenticationType choices against SPAuthTypeEnum, or the JMS fields after the GetJMSConfig
 * button is pressed. The site's server is stopped after each test.
 */
package com.tibco.plugin.sharepoint;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.sharepoint.activities.SharePointConnectionSharedResource;
import com.tibco.plugin.sharepoint.ws.SPAuthTypeEnum;
import com.tibco.util.ResourceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;

/** The SharePoint Connection's panel: its authentication types; Get JMS Config fills the JMS fields with the server's settings. */
public class SharePointConnectionPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SharePointSite site;

    @Before
    public void start() throws Exception {
        // No broker is started in this class. The URL is only what the server is told to report,
        // and the second test expects it back as providerUrl.
        site = new SharePointSite(tmp.newFolder("project"), "tcp://127.0.0.1:61616", new ArrayList<>());
    }

    @After
    public void stop() {
        site.server.stop();
    }

    @Test
    public void authenticationTypeOffersTheKnownTypes() throws Exception {
        // the palette's texts, as the designer loads them
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.sharepoint.Resources"));
        SharePointConnectionSharedResource resource = new SharePointConnectionSharedResource();
        DesignerDocument document = new DesignerDocument(new RepoAgent(site.project));
        resource.open(document);
        ConfigForm form = PaletteHelper.buildForm(document, resource, "Configuration");
        List<String> types = new ArrayList<>();
        for (SPAuthTypeEnum type : SPAuthTypeEnum.values()) {
            types.add(type.name());
        }
        // Order matters: the choices must equal the enum's names in declaration order, so
        // reordering either side fails the test.
        assertEquals(types, Arrays.asList(((ChoiceFormField) form.getFieldForProperty("AuthenticationType")).getChoices()));
    }

    @Test
    public void getJmsConfigFillsTheBrokerSettings() throws Exception {
        SharePointConnectionSharedResource resource = new SharePointConnectionSharedResource();
        DesignerDocument document = new DesignerDocument(new RepoAgent(site.project));
        resource.open(document);
        // The server URL and the admin/secret BASIC account match what SharePointSite set up, so
        // the button's call to the server can authenticate.
        resource.setValue("SharePointUrl", site.server.getUrl());
        resource.setValue("AuthenticationType", "BASIC");
        resource.setValue("GetMetadataUserName", "admin");
        resource.setValue("GetMetadataPassword", "secret");
        ConfigForm form = PaletteHelper.buildForm(document, resource, "Configuration");
        resource.buttonPressed(form, "GetJMSConfig");
        assertEquals("tcp://127.0.0.1:61616", form.getFieldForProperty("providerUrl").getValue());
        // String.valueOf accepts either a Boolean or a String field value; a null value would give
        // "null" and fail the assertion.
        assertEquals("false", String.valueOf(form.getFieldForProperty("useJNDI").getValue()));
    }
}
