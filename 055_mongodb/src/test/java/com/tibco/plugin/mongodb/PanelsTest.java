package com.tibco.plugin.mongodb;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.mongodb.outbound.MapReduceActivityUI;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The palette's designer panels, opened the way the designer opens a new resource, without a window. */
public class PanelsTest {

    private static ConfigForm open(AEResource resource) throws Exception {
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
        resource.open(document);
        // the designer makes the resource's views (the connection's Security page) first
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
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        return form;
    }

    @Test
    public void everyPanelOpens() throws Exception {
        String[] panels = {"connection.MongoDBConnectionUI", "connection.MongoDBGetConnectionActivityUI", "outbound.DBCommandActivityUI",
                "outbound.InsertDocumentActivityUI", "inbound.QueryDocumentActivityUI", "outbound.UpdateDocumentActivityUI",
                "outbound.RemoveDocumentActivityUI", "outbound.MapReduceActivityUI"};
        for (String panel : panels) {
            AEResource resource = (AEResource) Class.forName("com.tibco.plugin.mongodb." + panel).getDeclaredConstructor().newInstance();
            assertNotNull(panel, open(resource).getFieldForProperty(AEResource.NAME));
        }
    }

    @Test
    public void mapReduceFunctionWithSyntaxErrorGivesDesignerError() throws Exception {
        ConfigForm form = open(new MapReduceActivityUI());
        form.getFieldForProperty("ReduceFunction").setValue("function(key, values) { return Array.sum(values); }");
        assertEquals(0, form.getErrors().size());
        form.getFieldForProperty("MapFunction").setValue("function() { emit(this.cust, ");
        String error = String.valueOf(form.getErrors().get(form.getErrors().size() - 1));
        assertTrue(error, error.contains("MapFunction") && error.contains("syntax error"));
    }
}
