/*
 * Runs run-file sequences through one engine process. A transaction begun by one file then covers
 * the puts of the files after it. The space is read back through the operations test's results
 * helper.
 */
package com.tibco.plugin.as;

import com.tibco.xml.datamodel.XiNode;
import org.junit.Test;

import java.util.List;

import static com.tibco.plugin.as.SpaceOperationsTest.results;
import static com.tibco.plugin.as.SpacesEngine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Begin, Commit and Rollback Transaction around puts, through the run files of examples/data/spaces in one process. */
public class SpaceTransactionsTest {
    private final SpacesEngine engine = new SpacesEngine();

    @Test
    public void rollbackLeavesTheSpaceUnchanged() throws Exception {
        // Put, take and put again come before the transaction. The third result must carry no id,
        // so nothing put inside the rolled-back transaction remains.
        List<XiNode> got = results(engine.run("put.xml", "take.xml", "put.xml", "begin.xml", "put-more.xml", "rollback.xml", "get-all.xml"));
        assertEquals("120.5", text(got.get(0), "amount"));
        assertNull(text(got.get(2), "id"));
    }

    @Test
    public void commitKeepsThePuts() throws Exception {
        try {
            List<XiNode> got = results(engine.run("put.xml", "begin.xml", "put-more.xml", "commit.xml", "get-all.xml"));
            assertEquals("1.0", text(got.get(0), "amount"));
            assertEquals("Hooli", text(got.get(2), "customer"));
        } finally {
            // This runs in finally, so take.xml runs even when an assertion above fails.
            engine.run("take.xml");
        }
    }
}
