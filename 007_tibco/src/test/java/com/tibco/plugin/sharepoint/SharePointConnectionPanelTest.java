package com.tibco.plugin.sharepoint;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.sharepoint.activities.SharePointConnectionSharedResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The SharePoint Connection's panel: Get JMS Config fills the JMS fields with the server's settings. */
public class SharePointConnectionPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SharePointSite site;

    @Before
    public void start() throws Exception {
        site = new SharePointSite(tmp.newFolder("project"), "tcp://127.0.0.1:61616", new ArrayList<>());
    }

    @After
    public void stop() {
        site.server.stop();
    }

    @Test
    public void getJmsConfigFillsTheBrokerSettings() throws Exception {
        SharePointConnectionSharedResource resource = new SharePointConnectionSharedResource();
        DesignerDocument document = new DesignerDocument(new RepoAgent(site.project));
        resource.open(document);
        resource.setValue("SharePointUrl", site.server.getUrl());
        resource.setValue("AuthenticationType", "BASIC");
        resource.setValue("GetMetadataUserName", "admin");
        resource.setValue("GetMetadataPassword", "secret");
        ConfigForm form = PaletteHelper.buildForm(document, resource, "Configuration");
        resource.buttonPressed(form, "GetJMSConfig");
        assertEquals("tcp://127.0.0.1:61616", form.getFieldForProperty("providerUrl").getValue());
        assertEquals("false", String.valueOf(form.getFieldForProperty("useJNDI").getValue()));
    }
}
