/*
 * Drives the Generate Script buttons and the shared connection's Test Connection against
 * StandInDatabase. Before the class runs, the plug-in's resource bundle is registered and
 * DESIGNER/oracleebs is created under java.io.tmpdir. designer.palettes is pointed at
 * palettes/ORACLEEBS, so the scripts are written to oracleebs/sql. A daemon thread disposes any
 * dialog that is showing, until the class ends and interrupts it. Script tests delete their do and
 * undo files first, so reading them afterwards proves this run wrote them. Failure text from Test
 * Connection is read out of a private field by reflection.
 */
package com.tibco.plugin.oracleebs;

import com.tibco.plugin.oracleebs.businessevents.ui.OracleEBSEventSourceResource;
import com.tibco.plugin.oracleebs.concurrentprogram.ui.OracleEBSConcurrentProgramResource;
import com.tibco.plugin.oracleebs.plsqlapi.ui.OracleEBSPLSQLAPIResource;
import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;
import com.tibco.util.ResourceManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The designer side against the stand-in database: the shared connection's Test Connection and the
 * Generate Script of the business-event, concurrent-program and PL/SQL API panels.
 */
public class ScriptsAndConnectionTest {
    /** Where the designer's palette folder puts its scripts: oracleebs/sql two folders above it. */
    private static final File DESIGNER = new File(System.getProperty("java.io.tmpdir"), "oracleebs-designer");
    /** Closes this class's message windows; stopped with the class, so later classes keep their dialogs. */
    private static Thread closer;

    @BeforeClass
    public static void designerPalette() {
        // Registered once for the class, before any panel is built.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.oracleebs.resources"));
        new File(DESIGNER, "oracleebs").mkdirs();
        System.setProperty("designer.palettes", new File(DESIGNER, "palettes/ORACLEEBS").getPath());
        // with a display the panels' message windows ("SQL Script Created") are closed as the user would
        closer = new Thread(() -> {
            while (true) {
                // Windows are disposed through invokeLater, so it happens on the event dispatch
                // thread, as Swing expects for window changes.
                javax.swing.SwingUtilities.invokeLater(() -> {
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        if (w instanceof javax.swing.JDialog && w.isShowing()) {
                            w.dispose();
                        }
                    }
                });
                try {
                    // The interrupt from stopCloser usually lands in sleep. If it arrives during
                    // invokeLater, the flag stays set and the next sleep throws at once, so the
                    // thread still ends.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so it never keeps the JVM alive.
        closer.setDaemon(true);
        closer.start();
    }

    @AfterClass
    public static void stopCloser() {
        closer.interrupt();
    }

    /** The do and undo scripts of that name (written fresh), do script first. */
    private static String[] scripts(String name) throws Exception {
        // Both files must exist: readAllBytes throws if either is missing, which fails the test.
        File sql = new File(DESIGNER, "oracleebs/sql");
        return new String[] {new String(Files.readAllBytes(new File(sql, name + ".sql").toPath()), "UTF-8"),
                new String(Files.readAllBytes(new File(sql, name + "_undo.sql").toPath()), "UTF-8")};
    }

    /**
     * delete just returns false for a file that isn't there, so this is harmless on a first run.
     */
    private static void remove(String name) {
        new File(DESIGNER, "oracleebs/sql/" + name + ".sql").delete();
        new File(DESIGNER, "oracleebs/sql/" + name + "_undo.sql").delete();
    }

    private static String message(OracleEBSSharedResource resource) throws Exception {
        // The shared resource keeps its connection test in the private field
        // oraappsConnectionTest, and the errorMessage field of that object holds the failure text.
        Field test = OracleEBSSharedResource.class.getDeclaredField("oraappsConnectionTest");
        test.setAccessible(true);
        Field message = test.getType().getDeclaredField("errorMessage");
        message.setAccessible(true);
        return (String) message.get(test.get(resource));
    }

    @Test
    public void testConnectionTriesTheUsersAndTellsWhatFailed() throws Exception {
        StandInDatabase.connect().close();
        OracleEBSSharedResource good = StandInDatabase.open(new OracleEBSSharedResource(), "OracleEBS.sharedoracleebs");
        assertTrue(good.testConnection(false));
        OracleEBSSharedResource bad = StandInDatabase.open(new OracleEBSSharedResource(), "OracleEBS.sharedoracleebs");
        // Same saved file with only APPSPassword changed, so the failure comes from the password;
        // the message starts with the URL prefix and carries the server's access-denied text for
        // user ebs.
        bad.setValue("APPSPassword", "wrong");
        assertFalse(bad.testConnection(false));
        assertTrue(message(bad), message(bad).startsWith("Cannot connect to the database URL: (conn=")
                && message(bad).contains("Access denied for user 'ebs'"));
    }

    @Test
    public void anObfuscatedPasswordFailsTheTestConnection() throws Exception {
        StandInDatabase.connect().close();
        OracleEBSSharedResource resource = StandInDatabase.open(new OracleEBSSharedResource(), "OracleEBS.sharedoracleebs");
        resource.setValue("APPSPassword", "#!ZWJz");
        assertFalse(resource.testConnection(false));
    }

    @Test
    public void concurrentProgramScriptsGrantTheProgramsTables() throws Exception {
        StandInDatabase.connect().close();
        remove("Process_resource_INCOIN");
        OracleEBSConcurrentProgramResource resource = StandInDatabase.open(new OracleEBSConcurrentProgramResource(), "concurrent-program.xml");
        // The button is pressed by calling actionPerformed with the command GenerateScriptButton;
        // the script names are Process_resource_ plus the program, INCOIN.
        resource.actionPerformed(new ActionEvent(resource, 0, "GenerateScriptButton"));
        String[] script = scripts("Process_resource_INCOIN");
        // The do script records application version 12.2.10 and names the program's interface
        // table; the undo script names the same table.
        assertTrue(script[0], script[0].contains("Oracle Application Version: 12.2.10"));
        assertTrue(script[0], script[0].contains("XX_ITEMS_INTERFACE"));
        assertTrue(script[1], script[1].contains("XX_ITEMS_INTERFACE"));
    }

    @Test
    public void businessEventScriptsSetUpTheQueue() throws Exception {
        StandInDatabase.connect().close();
        // The dotted event name goes into the file name unchanged.
        remove("Process_resource_oracle.apps.ar.hz.Organization.create");
        OracleEBSEventSourceResource resource = StandInDatabase.open(new OracleEBSEventSourceResource(), "business-event.xml");
        resource.actionPerformed(new ActionEvent(resource, 0, "GenerateScriptButton"));
        String[] script = scripts("Process_resource_oracle.apps.ar.hz.Organization.create");
        assertTrue(script[0], script[0].contains("TIB_BW_EBS_QUEUE"));
        assertTrue(script[1], script[1].contains("TIB_BW_EBS_QUEUE"));
    }

    @Test
    public void plsqlApiScriptsGrantThePackage() throws Exception {
        StandInDatabase.connect().close();
        remove("Process_resource_HZ_PARTY_V2PUB.CREATE_ORGANIZATION");
        OracleEBSPLSQLAPIResource resource = StandInDatabase.open(new OracleEBSPLSQLAPIResource(), "plsql-api.xml");
        // This panel's loadSharedResource returns text, with an empty string on success, where the
        // concurrent program panel's returns a boolean; generateScript is called directly, not
        // through a button event.
        assertEquals("", resource.loadSharedResource());
        resource.generateScript();
        String[] script = scripts("Process_resource_HZ_PARTY_V2PUB.CREATE_ORGANIZATION");
        assertTrue(script[0], script[0].contains("HZ_PARTY_V2PUB"));
        assertTrue(script[1], script[1].contains("HZ_PARTY_V2PUB"));
    }
}
