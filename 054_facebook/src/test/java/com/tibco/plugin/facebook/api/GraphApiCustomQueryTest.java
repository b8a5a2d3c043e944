/*
 * Checks the usage message of GraphApiCustomQuery.main by capturing standard output.
 */
package com.tibco.plugin.facebook.api;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

public class GraphApiCustomQueryTest {

    /** Under two arguments main prints its usage (and, as written, sends nothing: executeMethod returns null). */
    @Test
    public void mainPrintsItsUsage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer and restored in finally, so a main that throws
        // cannot leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            GraphApiCustomQuery.main(new String[] {"friends"});
        } finally {
            System.setOut(out);
        }
        // The printed text also serves as the failure message.
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").startsWith("Usage: java GraphApiCustomQuery [query] [token] [user_id]"));
    }
}
