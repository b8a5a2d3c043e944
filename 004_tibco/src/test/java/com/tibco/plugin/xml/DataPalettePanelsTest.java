/*
 * Opens designer panels of the Parse, XML and Java palettes without a window and checks what their
 * forms show. The open helper runs the designer's steps in a fixed order: open the resource, run
 * the nearest createConfigViews declared in its class chain, build the configuration form,
 * register the form as a reusable view, attach the resource, and call afterInspect. Other tests
 * change form fields and check that each change reaches the resource's values and the state of
 * dependent fields.
 */
package com.tibco.plugin.xml;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.parse.ui.ParseSharedResource;
import com.tibco.util.ResourceManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The designer panels of the Parse, XML and Java palettes, opened the way the designer opens
 * a new resource: model, configuration form, binding, inspection. Built without a window.
 */
public class DataPalettePanelsTest {

    @BeforeClass
    public static void designerTexts() {
        // Adds the plugin's resource bundle to the shared ResourceManager once, before any panel
        // is built. The bundle must be on the test classpath, or getBundle throws.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.resources"));
    }

    private static ConfigForm open(AEResource resource) throws Exception {
        // Each panel gets its own document, backed by a repository over the working directory.
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
        resource.open(document);
        // the further views (an Advanced page) come first, as in the designer
        for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method createConfigViews = c.getDeclaredMethod("createConfigViews", DesignerDocument.class);
                createConfigViews.setAccessible(true);
                createConfigViews.invoke(resource, document);
                break;
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        // The form is registered under the resource's configuration view name before the resource
        // is attached and inspected.
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void everyPanelOpens() throws Exception {
        String[] panels = {"parse.ui.ParseActivityResource", "parse.ui.RenderActivityResource", "parse.ui.ParseSharedResource",
                "xml.XMLParseActivityResource", "xml.XMLTransformActivityResource", "xml.XMLRendererActivityResource",
                "java.JRMIStarterResource", "java.JRMILookupResource", "java.JavaSchemaResource",
                "java.JavaMethodActivityUI", "java.JavaToXmlActivityUI", "java.XmlToJavaActivityUI",
                "java.JavaActivityUI", "java.JavaEventSourceUI", "java.JavaGlobalServiceAgentUI"};
        for (String panel : panels) {
            // Names are relative to com.tibco.plugin. Each class needs a public no-argument
            // constructor, and each must be an AEResource.
            AEResource resource = (AEResource) Class.forName("com.tibco.plugin." + panel).getDeclaredConstructor().newInstance();
            // The panel name is the failure message, so a failing panel is named. Every form must
            // offer a field for the resource's NAME.
            assertNotNull(panel, open(resource).getFieldForProperty(AEResource.NAME));
        }
    }

    @Test
    public void dataFormatFormFollowsTheFormatType() throws Exception {
        ParseSharedResource resource = new ParseSharedResource();
        ConfigForm form = open(resource);
        assertTrue(form.getFieldForProperty("ColumnSeparator").isEnabled());
        // Changing the field writes through to the resource and switches which fields are enabled:
        // "Fixed format" turns ColumnSeparator off and FillCharacter on.
        form.getFieldForProperty("FormatType").setValue("Fixed format");
        assertEquals("Fixed format", resource.getValue("FormatType"));
        assertFalse(form.getFieldForProperty("ColumnSeparator").isEnabled());
        assertTrue(form.getFieldForProperty("FillCharacter").isEnabled());
    }

    @Test
    public void transformFormWritesTheEngineTheActivityReads() throws Exception {
        XMLTransformActivityResource resource = new XMLTransformActivityResource();
        ConfigForm form = open(resource);
        // Defaults to "TibcoXML". A change made in the form shows up as the resource's "engine"
        // value.
        assertEquals("TibcoXML", form.getFieldForProperty("engine").getValue());
        form.getFieldForProperty("engine").setValue("Saxon");
        assertEquals("Saxon", resource.getValue("engine"));
    }
}
