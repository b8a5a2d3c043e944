/*
 * Opens each adapter panel by class name on a fresh document and checks that its form has a
 * description field. Here beforeInspect runs first, and the resource's createConfigViews is called
 * by reflection before the configuration form is built, bound and inspected.
 */
package com.tibco.plugin.ae;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/** The adapter designer panels open the way the designer opens a new resource (without a window). */
public class AEPanelsTest {
    @Test
    public void everyPanelOpens() throws Exception {
        for (String panel : new String[] {"AEPublisherUI", "AESubscriberUI", "AERPCRequestActivityUI", "AERPCServerUI", "AERPCReplyUI", "AERPCFaultUI", "AESignalInUI", "AERPCServerSignalInUI"}) {
            AEResource resource = (AEResource) Class.forName("com.tibco.plugin.ae.ui." + panel).getDeclaredConstructor().newInstance();
            DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
            resource.open(document);
            resource.beforeInspect(document);
            // the designer makes the resource's views first (the transport's Advanced form among them)
            java.lang.reflect.Method views = null;
            // getDeclaredMethod sees only a class's own methods, so the loop climbs the
            // superclasses until one declares it; if none does, c becomes null and the next lookup
            // throws NullPointerException.
            for (Class<?> c = resource.getClass(); views == null; c = c.getSuperclass()) {
                try {
                    views = c.getDeclaredMethod("createConfigViews", DesignerDocument.class);
                } catch (NoSuchMethodException e) {
                    // declared higher up
                }
            }
            // Needed because the found method need not be public.
            views.setAccessible(true);
            views.invoke(resource, document);
            ConfigForm form = new ConfigForm();
            resource.buildConfigurationForm(form, document);
            document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
            form.setResource(resource);
            resource.afterInspect(document);
            // The assertion message names the panel that failed.
            assertNotNull(panel, form.getFieldForProperty("description"));
        }
    }
}
