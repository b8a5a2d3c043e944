/*
 * Opens the TCP Connection shared resource's configuration panel the way the designer does,
 * without a window, and checks which pool fields are visible. The resource is opened on a document
 * and loaded with only Host and Port, a form is built and registered as the resource's
 * configuration view, and afterInspect then sets up the fields. Changing the pooling and
 * exhausted-action values afterwards must show or hide the wait-time field.
 */
package com.tibco.plugin.tcp.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TCP Connection's panel, as the designer opens it: the pool's settings show with pooling, its wait time only when a full pool blocks. */
public class TCPConnectionPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void poolSettingsFollowPoolingAndTheExhaustedAction() throws Exception {
        TCPSharedConnectionUI resource = new TCPSharedConnectionUI();
        DesignerDocument document = new DesignerDocument(new RepoAgent(tmp.getRoot()));
        resource.open(document);
        // getFirstChild skips the parsed document node and returns the config element.
        XiNode config = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader(
                "<config><Host>127.0.0.1</Host><Port>7654</Port></config>"))));
        // Each child goes in as a property under its local name (Host, Port), the same way the
        // designer loads a saved resource.
        for (Iterator<XiNode> i = config.getChildren(); i.hasNext();) {
            XiNode property = i.next();
            resource.setObject(property.getName().getLocalName(), property);
        }
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        // The form is registered under the resource's configuration view name before setResource
        // and afterInspect, so that the resource can find its own fields through the document.
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);

        // The configuration gave no maxConnections, so the field shows a default of 10.
        assertEquals("10", String.valueOf(form.getFieldForProperty("maxConnections").getValue()));
        // Pooling is off by default, so the wait time for a full pool is hidden.
        assertFalse(form.getFieldForProperty("maxWaitTime").isVisible());
        form.getFieldForProperty("enableClientSideConnectionPooling").setValue("true");
        assertTrue(form.getFieldForProperty("maxWaitTime").isVisible());
        // When the exhausted action is Fail, a full pool never waits, so the wait time is hidden
        // again while the pool size stays visible.
        form.getFieldForProperty("WhenExhaustedAction").setValue("Fail");
        assertFalse(form.getFieldForProperty("maxWaitTime").isVisible());
        assertTrue(form.getFieldForProperty("maxConnections").isVisible());
    }
}
