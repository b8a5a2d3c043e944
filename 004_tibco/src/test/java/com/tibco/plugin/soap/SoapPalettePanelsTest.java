/*
 * Builds designer configuration forms for SOAP palette resources and checks their fields, their
 * display texts from the plugin's Resources bundle, and fields that appear or vanish as other
 * fields change. The open helper replays the inspect sequence: open, beforeInspect,
 * createConfigViews, buildConfigurationForm, view registration, setResource and afterInspect.
 * Tests then query fields through the returned form or through PaletteHelper by tab and property.
 * The last test drives the project validation tool's menu action, with a timer disposing any
 * dialogs it shows.
 */
package com.tibco.plugin.soap;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.validation.ProjectScopedProcessValidationVisitor;
import com.tibco.plugin.share.validation.ProjectValidationTool;
import com.tibco.plugin.soap.security.ui.SecurityPolicyAssociationXPathTextFormField;
import com.tibco.plugin.soap.security.ui.SecurityPolicyResource;
import com.tibco.plugin.soap.ui.MimeParserActivityResource;
import com.tibco.plugin.soap.ui.SOAPEventSourceUI;
import com.tibco.plugin.soap.ui.SOAPSendFaultUI;
import com.tibco.plugin.soap.ui.SOAPSendReceiveUI;
import com.tibco.plugin.soap.ui.SOAPSendReplyUI;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.plugin.soap.urlaccess.ui.RetrieveResourceUI;
import com.tibco.util.ResourceManager;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.Timer;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The SOAP palette's panels, opened the way the designer opens a new resource; built without a window. */
public class SoapPalettePanelsTest {

    private static ConfigForm open(AEResource resource, DesignerDocument document) throws Exception {
        resource.open(document);
        resource.beforeInspect(document);
        // the further views (the policy's tabs) come first, as in the designer
        for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod only sees methods that c itself declares, including non-public
                // ones, so the loop climbs superclasses until one declares it, and setAccessible
                // allows the call. If no class declares it, the loop ends at null and nothing is
                // invoked.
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
        // The form is registered with the document under the resource's configuration view name
        // before the resource is bound to it and afterInspect runs.
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void panelsOpenWithTheirTexts() throws Exception {
        // Registers the plugin's bundle with the shared ResourceManager so the forms can look up
        // the display texts asserted below.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.soap.Resources"));
        // The project repository is rooted at the working directory.
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
        // The Retrieve Resource panel only has to build and carry a Name field.
        assertNotNull(open(new RetrieveResourceUI(), document).getFieldForProperty(AEResource.NAME));

        MimeParserActivityResource mime = new MimeParserActivityResource();
        ConfigForm form = open(mime, document);
        assertEquals("Output Style", form.getFieldForProperty("OutputStyle").getDisplayName());
        // This field sits on the Advanced tab, so it is looked up through PaletteHelper instead of
        // the main form.
        assertEquals("Generate Strict Parsing Errors",
                PaletteHelper.getFormField("Advanced", "GenerateStrictParsingErrors", mime).getDisplayName());
    }

    @Test
    public void inboundPolicyWithoutAuthenticationOrIntegrityTakesNoCustomPassword() throws Exception {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.soap.Resources"));
        SecurityPolicyResource policy = new SecurityPolicyResource();
        ConfigForm form = open(policy, new DesignerDocument(new RepoAgent(new File("."))));
        // A new policy starts as inbound.
        assertEquals("inbound", form.getFieldForProperty("PolicyType").getValue());

        // requiresCustomPassword stays while integrity is still on and disappears only once both
        // authentication and integrity are false. This shows that each setValue rebuilds the set
        // of fields.
        form.getFieldForProperty("requiresAuthentication").setValue("false");
        assertNotNull(form.getFieldForProperty("requiresCustomPassword"));
        form.getFieldForProperty("requiresIntegrity").setValue("false");
        assertNull(form.getFieldForProperty("requiresCustomPassword"));
    }

    @Test
    public void outboundPolicySignsWithOneDigestAlgorithm() throws Exception {
        SecurityPolicyResource policy = new SecurityPolicyResource();
        ConfigForm form = open(policy, new DesignerDocument(new RepoAgent(new File("."))));
        // While inbound, the Integrity tab offers the list field integrity-digestAlgorithms.
        assertNotNull(PaletteHelper.getFormField("Integrity", "integrity-digestAlgorithms", policy));

        // PolicyType is set by the display text of the outbound option, not by its key.
        form.getFieldForProperty("PolicyType").setValue(policy.getPropertyDisplayName("outboundMessagePolicy"));

        // After the switch, the list is gone and a single digestAlgorithm field, defaulting to
        // SHA1, takes its place.
        assertNull(PaletteHelper.getFormField("Integrity", "integrity-digestAlgorithms", policy));
        assertEquals("SHA1", PaletteHelper.getFormField("Integrity", "integrity/digestAlgorithm", policy).getValue());
    }
    /** Applying an edit of a policy association's XPath keeps the expression as typed, its character references made once. */
    @Test
    public void associationXPathKeepsItsValueWhenApplied() throws Exception {
        // Built directly from a document, a property path and a label, without any resource form.
        SecurityPolicyAssociationXPathTextFormField xpath = new SecurityPolicyAssociationXPathTextFormField(
                new DesignerDocument(new RepoAgent(new File("."))), "inbound/selectSignatureParts", "Signed Parts");
        // Example: the raw ampersand must read back unchanged after applyEdit, with no escaped
        // form left in the value.
        xpath.setValue("tns:Body & tns:Header");
        xpath.applyEdit();
        assertEquals("tns:Body & tns:Header", xpath.getValue());
    }

    @Test
    public void soapActivityPanelsOpen() throws Exception {
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.soap.Resources"));
        // Each SOAP activity panel gets a fresh ProcessDefinition parent and a fresh document.
        for (AEResource panel : new AEResource[] { new SOAPEventSourceUI(), new SOAPSendReceiveUI(), new SOAPSendReplyUI(), new SOAPSendFaultUI() }) {
            // The parent is set before open, so the panel is opened inside a process.
            panel.setParent(new ProcessDefinition());
            assertNotNull(open(panel, new DesignerDocument(new RepoAgent(new File(".")))).getFieldForProperty(AEResource.NAME));
        }
    }

    /** The validation tool's menu entry of one resource type runs that type's visitor alone. */
    @Test
    public void validationMenuEntryRunsItsTypesVisitor() throws Exception {
        ProjectValidationTool tool = new ProjectValidationTool();
        // The tool is initialised with a document before any visitor is registered.
        tool.initialize(new DesignerDocument(new RepoAgent(new File("."))));
        List<String> visited = new ArrayList<>();
        // One visitor is registered per type, and each records its type when visited; its filters
        // accept any starter and any activity type.
        for (String type : new String[] {"SOAP", "WSDL"}) {
            tool.accept(type, new ProjectScopedProcessValidationVisitor() {
                public Set getStarterFilter() { return Collections.singleton(ANY_STARTER_TYPE); }
                public Set getActivityFilter() { return Collections.singleton(ANY_ACTIVITY_TYPE); }
                // Records the type and returns no error array.
                public DesignerError[] visitProcessDefinitions(ProcessDefinition[] processes) { visited.add(type); return null; }
            });
        }
        // each result dialog is closed as it opens
        Timer closer = new Timer(50, e -> {
            // Every 50 ms, on the timer's thread, any visible JDialog is disposed, so a result
            // dialog shown by the action cannot keep it from returning.
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    window.dispose();
                }
            }
        });
        closer.start();
        try {
            // MenuAction is an inner class of the tool and is created with tool.new; both its
            // constructor argument and the action command name the SOAP type.
            tool.new MenuAction("SOAP").actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SOAP"));
        } finally {
            // Stopped in finally so the timer does not keep firing if the action throws.
            closer.stop();
        }
        // Only the SOAP visitor ran; the WSDL one was registered but never visited.
        assertEquals(Collections.singletonList("SOAP"), visited);
    }
}
