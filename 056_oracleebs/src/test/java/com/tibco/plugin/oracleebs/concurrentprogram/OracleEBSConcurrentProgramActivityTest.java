/*
 * Runs the Concurrent Program and Custom Concurrent Program activities against the database
 * reached through StandInDatabase. Each test uses a run file from the examples folder, which
 * supplies the config and input elements. Every test starts with emptied XX_ITEMS_INTERFACE and
 * TIB_BW_EBS_LOG tables. The activity is configured, its classes are built, and it is initialised
 * and evaluated in that order, with one Host.contexts() object serving as every context, and it is
 * destroyed even on a fault. The tests then check the output fields, the interface rows, the
 * submitted request in TIB_BW_EBS_REQUESTS and the log row.
 */
package com.tibco.plugin.oracleebs.concurrentprogram;

import com.tibco.plugin.Host;
import com.tibco.plugin.oracleebs.StandInDatabase;
import com.tibco.plugin.oracleebs.concurrentprogram.model.OracleEBSConcurrentProgramActivity;
import com.tibco.plugin.oracleebs.customconcurrentprogram.model.OracleEBSCustomConcurrentProgramActivity;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginSQLException;
import com.tibco.plugin.oracleebs.log.OracleEBSLogRecord;
import com.tibco.plugin.oracleebs.log.OracleEBSLogTable;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Concurrent Program activities run as the engine runs them, against the stand-in database. */
public class OracleEBSConcurrentProgramActivityTest {

    /**
     * Emptying both tables first lets counts such as "2" and the unfiltered SELECT STATUS read
     * only this test's rows.
     */
    @Before
    public void emptyTables() throws Exception {
        StandInDatabase.update("DELETE FROM XX_ITEMS_INTERFACE");
        StandInDatabase.update("DELETE FROM TIB_BW_EBS_LOG");
    }

    /** Configured, initialised and evaluated as the engine does, with the run file's configuration and input. */
    private static XiNode run(OracleEBSConcurrentProgramActivity activity, String runFile) throws Exception {
        // destroy runs in the finally block, so a failed eval still releases the activity.
        open(activity, runFile);
        try {
            return eval(activity, runFile);
        } finally {
            activity.destroy();
        }
    }

    /**
     * Mirrors the engine's order: setConfigParms, then the input and output classes, then init.
     * Host.contexts() is cast to each context type it stands for.
     */
    private static void open(OracleEBSConcurrentProgramActivity activity, String runFile) throws Exception {
        activity.setConfigParms(StandInDatabase.runFile(runFile, "config"), new RepoAgent(StandInDatabase.examples()),
                (ProcessDefinitionContext) Host.contexts());
        activity.getInputClass();
        activity.getOutputClass();
        activity.init((ActivityContext) Host.contexts());
    }

    private static XiNode eval(OracleEBSConcurrentProgramActivity activity, String runFile) throws Exception {
        // eval takes a document, so the run file's input element is copied into a fresh one. The
        // first child of the result is the output's root element.
        XiNode input = XiFactoryFactory.newInstance().createDocument();
        input.appendChild(XiChild.getFirstChild(StandInDatabase.runFile(runFile, "input")).copy());
        return XiChild.getFirstChild(activity.eval((ProcessContext) Host.contexts(), input));
    }

    private static String out(XiNode output, String name) {
        return XiChild.getString(output, ExpandedName.makeName(name));
    }

    @Test
    public void insertsTheRowsAndSubmitsAsTheGivenUserAndWaits() throws Exception {
        XiNode output = run(new OracleEBSConcurrentProgramActivity(), "concurrent-program.xml");
        String id = out(output, "REQUEST_ID");
        assertEquals("Completed", out(output, "PHASE"));
        assertEquals("Normal", out(output, "STATUS"));
        // Two rows means each row of the run file's input reached the interface table.
        assertEquals("2", StandInDatabase.query("SELECT COUNT(*) FROM XX_ITEMS_INTERFACE"));
        // FND_REQUEST.OPTIONS: the request runs as OPERATIONS in Inventory, not as the configured SYSADMIN
        assertEquals("1318,50583,204,Yes", StandInDatabase.query("SELECT CONCAT_WS(',', USER_ID, RESPONSIBILITY_ID, ARGUMENTS)"
                + " FROM TIB_BW_EBS_REQUESTS WHERE REQUEST_ID = " + Long.parseLong(id)));
        // The log row is found by the request id the activity returned.
        assertEquals("SUCCESS", StandInDatabase.query("SELECT STATUS FROM TIB_BW_EBS_LOG WHERE REQUEST_ID = " + Long.parseLong(id)));
    }

    /** A later job without FND_REQUEST.OPTIONS submits as the configured user, not as the job before it. */
    @Test
    public void theRuntimeUserHoldsForItsOwnJobOnly() throws Exception {
        // One activity is evaluated twice, so a user taken from the first job's
        // FND_REQUEST.OPTIONS would leak into the second if it were held.
        OracleEBSConcurrentProgramActivity activity = new OracleEBSConcurrentProgramActivity();
        open(activity, "concurrent-program.xml");
        try {
            eval(activity, "concurrent-program.xml");
            eval(activity, "concurrent-program-nowait.xml");
        } finally {
            activity.destroy();
        }
        // ORDER BY REQUEST_ID DESC LIMIT 1 picks the second job, which must carry the configured
        // 1001 and 20420.
        assertEquals("1001,20420", StandInDatabase.query("SELECT CONCAT_WS(',', USER_ID, RESPONSIBILITY_ID)"
                + " FROM TIB_BW_EBS_REQUESTS ORDER BY REQUEST_ID DESC LIMIT 1"));
    }

    @Test
    public void theLogRowKeepsTheTimeOfDay() throws Exception {
        // Only a name and a time are set. addLogRecord must return true, and DATE_FORMAT reads the
        // stored hours, minutes and seconds, so a column that kept only the day would read
        // 00:00:00.
        OracleEBSLogRecord record = new OracleEBSLogRecord();
        record.setName("INCOIN");
        record.setLogTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 10:30:00"));
        try (java.sql.Connection c = StandInDatabase.connect()) {
            assertTrue(new OracleEBSLogTable(c).addLogRecord(record));
        }
        assertEquals("2026-01-02 10:30:00", StandInDatabase.query("SELECT DATE_FORMAT(LOG_TIME, '%Y-%m-%d %H:%i:%s') FROM TIB_BW_EBS_LOG"));
    }

    @Test
    public void withoutWaitGivesTheRequestIdOnly() throws Exception {
        XiNode output = run(new OracleEBSConcurrentProgramActivity(), "concurrent-program-nowait.xml");
        // parseLong fails on anything but an integer, and String.valueOf drops leading zeros, so
        // "00123" would fail against "123". The id must be a plain decimal number.
        assertEquals(String.valueOf(Long.parseLong(out(output, "REQUEST_ID"))), out(output, "REQUEST_ID"));
        // Without waiting, the output has no PHASE element at all.
        assertNull(XiChild.getChild(output, ExpandedName.makeName("PHASE")));
    }

    @Test
    public void aFailingInsertRollsBackTheRowsBeforeIt() throws Exception {
        try {
            run(new OracleEBSConcurrentProgramActivity(), "concurrent-program-bad.xml");
            fail("no fault");
        } catch (OracleEBSPluginSQLException e) {
            // Zero rows means the rows inserted before the failing one were rolled back with it.
            // The log still gets one ERROR row.
            assertEquals("0", StandInDatabase.query("SELECT COUNT(*) FROM XX_ITEMS_INTERFACE"));
            assertEquals("ERROR", StandInDatabase.query("SELECT STATUS FROM TIB_BW_EBS_LOG"));
        }
    }

    /** A user without the responsibility: the fault in the palette's text, which the engine has loaded. */
    @Test
    public void aUserWithoutTheResponsibilityIsAFaultInThePalettesText() throws Exception {
        // The palette's bundle is added so the fault message is the resolved text rather than a
        // bare code.
        com.tibco.util.ResourceManager.manager.addResource(java.util.ResourceBundle.getBundle("com.tibco.plugin.oracleebs.resources"));
        try {
            run(new OracleEBSConcurrentProgramActivity(), "concurrent-program-unknown-user.xml");
            fail("no fault");
        } catch (com.tibco.plugin.oracleebs.exception.OracleEBSPluginException e) {
            // e.getMessage() is passed as the assertion message, so a mismatch shows the actual
            // text.
            assertTrue(e.getMessage(), e.getMessage().contains("The user does not have the responsibility (Responsibility: Inventory User: NOBODY)"));
        }
    }

    @Test
    public void customProgramPassesItsArgumentsByNumber() throws Exception {
        XiNode output = run(new OracleEBSCustomConcurrentProgramActivity(), "custom-concurrent-program.xml");
        // The custom program's APPLICATION, PROGRAM and ARGUMENTS are read back from the request
        // it submitted.
        assertEquals("XX,XX_ITEM_LOAD,204,Y", StandInDatabase.query("SELECT CONCAT_WS(',', APPLICATION, PROGRAM, ARGUMENTS)"
                + " FROM TIB_BW_EBS_REQUESTS WHERE REQUEST_ID = " + Long.parseLong(out(output, "REQUEST_ID"))));
    }

    @Test
    public void aColumnNameThatIsNoSqlNameIsRefused() throws Exception {
        try {
            run(new OracleEBSCustomConcurrentProgramActivity(), "custom-concurrent-program-badname.xml");
            fail("no fault");
        } catch (OracleEBSPluginSQLException e) {
            // The refused name stops the run before any row reaches the interface table.
            assertEquals("0", StandInDatabase.query("SELECT COUNT(*) FROM XX_ITEMS_INTERFACE"));
        }
    }
}
