/*
 * Opens each designer panel class by reflection through StandInDatabase.open, and runs the DAO
 * lookups on a Connection from StandInDatabase.connect. Most lookups return maps whose key sets
 * are compared through toString, so the expected strings also fix the key order each DAO produces.
 * Agent details are loaded into an OracleEBSConfigurationParameters object, which the next lookup
 * then reads from. Each lookup test closes its connection through try-with-resources.
 */
package com.tibco.plugin.oracleebs;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.plugin.oracleebs.businessevents.connection.OracleEBSConfigurationParameters;
import com.tibco.plugin.oracleebs.businessevents.dao.OracleEBSEventDAO;
import com.tibco.plugin.oracleebs.businessevents.dao.OracleEBSEventDAOBusyWait;
import com.tibco.plugin.oracleebs.concurrentprogram.dao.OracleEBSConcurrentProgramDao;
import com.tibco.plugin.oracleebs.concurrentprogram.dao.OracleEBSConcurrentProgramDaoBusyWait;
import com.tibco.plugin.oracleebs.concurrentprogram.ui.OracleEBSConcurrentProgramResource;
import com.tibco.plugin.oracleebs.customconcurrentprogram.dao.OracleEBSCustomConcurrentProgramDaoBusyWait;
import org.junit.Test;

import java.sql.Connection;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The palette's designer panels, opened as the designer opens a new resource (without a window), and
 * the panels' lookups against the stand-in database.
 */
public class DesignerPanelsTest {

    @Test
    public void everyPanelOpens() throws Exception {
        // The names are relative to com.tibco.plugin.oracleebs; each class must be an AEResource
        // with an accessible no-argument constructor.
        String[] panels = {"sharedresource.ui.OracleEBSSharedResource", "concurrentprogram.ui.OracleEBSConcurrentProgramResource",
                "customconcurrentprogram.ui.OracleEBSCustomConcurrentProgramResource", "plsqlapi.ui.OracleEBSPLSQLAPIResource",
                "customplsqlapi.ui.OracleEBSCustomPLSQLAPIResource", "businessevents.ui.OracleEBSEventSourceResource"};
        for (String panel : panels) {
            AEResource resource = (AEResource) Class.forName("com.tibco.plugin.oracleebs." + panel).getDeclaredConstructor().newInstance();
            // null is passed in place of the saved file name that the other panel tests give.
            StandInDatabase.open(resource, null);
            // Finding the NAME field in the resource's configuration view shows the form was
            // built; the panel name is the assertion message.
            assertNotNull(panel, PaletteHelper.getFormField(BWUtilities.getConfigurationViewName(resource), AEResource.NAME, resource));
        }
    }

    @Test
    public void concurrentProgramLookupsRunOnTheDatabase() throws Exception {
        try (Connection c = StandInDatabase.connect()) {
            OracleEBSConcurrentProgramDaoBusyWait lookups = new OracleEBSConcurrentProgramDaoBusyWait(c);
            // A lowercase "incoin" finds INCOIN, so the name filter doesn't depend on case.
            assertEquals("[INCOIN (Import Items)]", lookups.getConcurrentProgramNameList("incoin", "US").keySet().toString());
            assertEquals("[Inventory]", lookups.getResponsibility("inv", 31880, "US").keySet().toString());
            // RETIRED's account has ended
            assertEquals("[OPERATIONS, SYSADMIN]", lookups.getUsers("", 50583).keySet().toString());
            // An empty filter returns every language.
            assertEquals("[AMERICAN, FRENCH]", lookups.getLanguageInfo("").keySet().toString());
            OracleEBSConcurrentProgramDao dao = new OracleEBSConcurrentProgramDao(c);
            assertEquals(Arrays.asList("EBS.XX_ITEMS_INTERFACE"), dao.getInterfaceTables(7001));
            assertEquals(Arrays.asList("application", "program", "description", "start_time", "sub_request", "Organization_Id",
                    "Validate_Items"), dao.getSubmitRequest(7001));
            assertEquals(4, dao.getTableInfo("EBS.XX_ITEMS_INTERFACE").size());
            // The regex strips each " (…)" suffix, so only the program names are compared.
            assertEquals("[XX_ITEM_LOAD]", new OracleEBSCustomConcurrentProgramDaoBusyWait(c)
                    .getConcurrentProgramNameList("xx", "US").keySet().toString().replaceAll(" \\(.*\\)", ""));
        }
    }

    /** The custom program's responsibility lookup, which has no name filter: every active responsibility. */
    @Test
    public void customProgramResponsibilityLookupRunsOnTheDatabase() throws Exception {
        try (Connection c = StandInDatabase.connect()) {
            // The responsibility keys are compared as text, in the order the map yields them.
            assertEquals("[20420, 50583]", new OracleEBSCustomConcurrentProgramDaoBusyWait(c).getResponsibility(31880, "US").keySet().toString());
        }
    }

    /** OK looks up the language the user typed, not the one saved before. */
    @Test
    public void okLooksUpTheTypedLanguage() throws Exception {
        // Only the side effect of connect is needed; the Connection is closed at once, before the
        // panel loads its saved file.
        StandInDatabase.connect().close();
        OracleEBSConcurrentProgramResource resource = StandInDatabase.open(new OracleEBSConcurrentProgramResource(), "concurrent-program.xml");
        TextButtonFormField language = (TextButtonFormField) resource.getField("Language");
        assertTrue(resource.loadSharedResource());
        // The language is typed in lowercase; validateAndBuildXmlNode looks it up and writes
        // FRENCH back into the field.
        language.setValue("french");
        resource.validateAndBuildXmlNode();
        assertEquals("FRENCH", language.getValue());
    }

    @Test
    public void businessEventLookupsRunOnTheDatabase() throws Exception {
        try (Connection c = StandInDatabase.connect()) {
            // The lowercase filter "hz.organization" matches the mixed-case event names, and each
            // name comes back with its status in parentheses.
            assertEquals(Arrays.asList("oracle.apps.ar.hz.Organization.create (ENABLED)", "oracle.apps.ar.hz.Organization.update (ENABLED)"),
                    new OracleEBSEventDAOBusyWait(c).getEventNameList("hz.organization"));
            OracleEBSEventDAO dao = new OracleEBSEventDAO(c);
            assertTrue(dao.validateEventName("oracle.apps.ar.hz.Organization.create"));
            // The lowercase user "ebs" still gives the agent TIB_BW_EBS_AGENT.
            assertEquals("[TIB_BW_EBS_AGENT]", dao.getAgentNames("ebs").toString());
            OracleEBSConfigurationParameters parameters = new OracleEBSConfigurationParameters();
            parameters.setAgentName("tib_bw_ebs_agent");
            parameters.setAqUserName("ebs");
            // loadAgentDetails fills the queue name and queue table into the same parameters
            // object, and getSubscriberNames reads both from it.
            dao.loadAgentDetails(parameters, c);
            assertEquals("TIB_BW_EBS_QUEUE", parameters.getAqName());
            assertEquals("[TIB_BW_SUBSCRIBER]", dao.getSubscriberNames(parameters.getAqName(), parameters.getAqTableName()).toString());
        }
    }

    /** An agent with no queue of the plug-in user's: the details come back empty, not as an exception. */
    @Test
    public void anAgentWithoutAQueueHasNoQueueDetails() throws Exception {
        try (Connection c = StandInDatabase.connect()) {
            OracleEBSConfigurationParameters parameters = new OracleEBSConfigurationParameters();
            parameters.setAgentName("no_such_agent");
            parameters.setAqUserName("ebs");
            new OracleEBSEventDAO(c).loadAgentDetails(parameters, c);
            // The queue name is an empty string, not null.
            assertEquals("", parameters.getAqName());
        }
    }
}
