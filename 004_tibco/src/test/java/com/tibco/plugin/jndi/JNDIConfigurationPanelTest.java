package com.tibco.plugin.jndi;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Iterator;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;

/** The JNDI Configuration panel, as the designer opens it: choosing a context factory proposes its default URL, a typed URL stays. */
public class JNDIConfigurationPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ConfigForm open(String url) throws Exception {
        // The bundle is added on every call, before the panel is created.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.jndi.Resources"));
        JNDISharedConfigurationUI resource = new JNDISharedConfigurationUI();
        DesignerDocument document = new DesignerDocument(new RepoAgent(tmp.getRoot()));
        resource.open(document);
        XiNode config = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader(
                "<config><ContextFactory>com.tibco.tibjms.naming.TibjmsInitialContextFactory</ContextFactory><ProviderUrl>" + url
                        + "</ProviderUrl></config>"))));
        for (Iterator<XiNode> i = config.getChildren(); i.hasNext();) {
            XiNode property = i.next();
            resource.setObject(property.getName().getLocalName(), property);
        }
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        // The form is registered under the configuration view name and bound to the resource
        // before afterInspect, so afterInspect finds the form it works on.
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void factoryProposesItsDefaultUrlUnlessOneWasTyped() throws Exception {
        ConfigForm form = open("tibjmsnaming://localhost:7222");
        // Changing the factory field is what triggers the URL proposal checked next.
        form.getFieldForProperty("ContextFactory").setValue("org.jnp.interfaces.NamingContextFactory");
        assertEquals("jnp://localhost:1099", form.getFieldForProperty("ProviderUrl").getValue());

        form = open("tibjmsnaming://127.0.0.1:61616");
        form.getFieldForProperty("ContextFactory").setValue("org.jnp.interfaces.NamingContextFactory");
        assertEquals("tibjmsnaming://127.0.0.1:61616", form.getFieldForProperty("ProviderUrl").getValue());
    }
}
