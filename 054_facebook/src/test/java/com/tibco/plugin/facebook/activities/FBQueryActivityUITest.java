/*
 * Builds the designer configuration panels outside the designer, each with a DesignerDocument over
 * a repository at the working directory, and checks the forms they produce. No server is needed,
 * so there is no GraphStandIn rule here.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.plugin.facebook.activities.eventsource.FBRealTimeListenerActivityUI;
import com.tibco.bw.store.RepoAgent;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FBQueryActivityUITest {

    /** The FQL Query panel, opened as the designer opens a new activity: its tables are those of FQL.xsd. */
    @Test
    public void listsTheTablesOfTheFqlSchema() throws Exception {
        FBQueryActivityUI panel = new FBQueryActivityUI();
        // open must be called before buildConfigurationForm, which is the order the designer
        // follows for a new activity.
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
        panel.open(document);
        ConfigForm form = new ConfigForm();
        panel.buildConfigurationForm(form, document);
        // The FROM choices must match these table names in exactly this order.
        assertEquals(Arrays.asList("user", "friend", "page", "stream", "query_friend", "public_information"),
                Arrays.asList(((ChoiceFormField) form.getFieldForProperty("FROM")).getChoices()));
    }

    /** The other activities' panels and the Real-Time Listener's open and build their forms, as the designer opens a new activity. */
    @Test
    public void theOtherPanelsBuildTheirForms() throws Exception {
        for (FBBaseActivityUI panel : new FBBaseActivityUI[] {new FBSearchActivityUI(), new FBGraphActivityUI(),
                new FBPublishActivityUI(), new FBDeleteActivityUI()}) {
            // Each panel gets its own document, so nothing stored by one panel's open reaches the
            // next panel.
            DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
            panel.open(document);
            ConfigForm form = new ConfigForm();
            panel.buildConfigurationForm(form, document);
            // The class name serves as the assertion message, so a failure names the panel whose
            // form came out empty.
            assertTrue(panel.getClass().getSimpleName(), form.getFieldCount() > 0);
        }
        FBRealTimeListenerActivityUI listener = new FBRealTimeListenerActivityUI();
        DesignerDocument document = new DesignerDocument(new RepoAgent(new File(".")));
        listener.open(document);
        ConfigForm form = new ConfigForm();
        listener.buildConfigurationForm(form, document);
        // The listener panel is built outside the loop and checked for its listenerFields field
        // rather than for a field count.
        assertTrue(form.getFieldForProperty("listenerFields") != null);
    }
}
