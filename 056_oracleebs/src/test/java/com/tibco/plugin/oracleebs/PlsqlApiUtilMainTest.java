/*
 * Captures what OracleEBSPLSQLAPIUtil.main prints and checks it against two numbers and one call
 * text, restoring the console afterwards.
 */
package com.tibco.plugin.oracleebs;

import com.tibco.plugin.oracleebs.plsqlapi.util.OracleEBSPLSQLAPIUtil;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

/** OracleEBSPLSQLAPIUtil's main: its demonstration of the trailing-separator trim of a call's text. */
public class PlsqlApiUtilMainTest {
    @Test
    public void mainPrintsTheTrimmedCall() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so the captured bytes are complete when read, and the finally block
        // restores System.out even if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            OracleEBSPLSQLAPIUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed call text is 27 characters long, matching the second number, and 29 is two
        // more, the width of one ", " separator. %n uses the platform line separator.
        assertEquals(String.format("29%n27%nasdfsdf(?, ?, ?, ?, ?, ?, ?%n"), printed.toString("UTF-8"));
    }
}
