/*
 * Runs the palette's space operations end to end through SpacesEngine and checks the XML that each
 * run returns. engine.run takes one or more run files and returns one output node. Most cases seed
 * entries with put.xml, apply an operation, then read the Result elements through the results
 * helper and SpacesEngine.text. Error cases check either a Status inside a Result, the HasError
 * flag of the list, or the exception type with the status or message it carries.
 */
package com.tibco.plugin.as;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.tibco.plugin.as.SpacesEngine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The space operations of the palette, each through its run files of examples/data/spaces as the runner runs them. */
public class SpaceOperationsTest {
    private final SpacesEngine engine = new SpacesEngine();

    /** The Result elements of a ResultList. */
    static List<XiNode> results(XiNode list) {
        List<XiNode> results = new ArrayList<>();
        // Only children named Result are collected, in document order, so siblings such as
        // HasError are skipped; a list without Result children gives an empty list.
        for (Iterator<XiNode> i = XiChild.getIterator(list, ExpandedName.makeName("Result")); i.hasNext();) {
            results.add(i.next());
        }
        return results;
    }

    @Test
    public void putThenGet() throws Exception {
        // The assertions fix the order of get-all's output: the first Result holds ACME and the
        // second Globex.
        List<XiNode> got = results(engine.run("put.xml", "get-all.xml"));
        assertEquals("ACME", text(got.get(0), "customer"));
        assertEquals("Globex", text(got.get(1), "customer"));
    }

    @Test
    public void compareAndPutChangesOnlyTheEntryThatHoldsTheExpectedTuple() throws Exception {
        // The second compared tuple does not match the stored one, so its Result reports
        // MISMATCHED_TUPLE and the list sets HasError. The later get shows Initech, so the first
        // compare-and-put took effect.
        XiNode list = engine.run("put.xml", "put-compare.xml");
        assertEquals("true", text(list, "HasError"));
        assertEquals("MISMATCHED_TUPLE", text(results(list).get(1), "Status"));
        assertEquals("Initech", text(results(engine.run("get-all.xml")).get(0), "customer"));
    }

    @Test
    public void takeAndCompareAndTake() throws Exception {
        assertEquals("ACME", text(results(engine.run("put.xml", "take.xml")).get(0), "customer"));
        // Starts again with put.xml so there are entries to take by comparison; only the first
        // expected tuple matches.
        List<XiNode> taken = results(engine.run("put.xml", "take-compare.xml"));
        assertEquals("Globex", text(taken.get(0), "customer"));
        assertEquals("MISMATCHED_TUPLE", text(taken.get(1), "Status"));
    }

    /** An entry another member's context locked: after the lock wait the tuple's result has the error and the list its flag. */
    @Test
    public void putOnALockedEntrySetsTheHasErrorFlag() throws Exception {
        // unlock.xml runs in finally, so the entry is released even when an assertion fails.
        try {
            XiNode list = engine.run("put.xml", "put-lock.xml", "put-locked.xml");
            assertEquals("true", text(list, "HasError"));
            assertEquals("LOCKED", text(results(list).get(0), "Status"));
        } finally {
            engine.run("unlock.xml");
        }
    }

    @Test
    public void lockThenUnlock() throws Exception {
        // Only the first entry is locked by lock.xml, so unlocking it gives SUCCESS and the second
        // gives ENTRY_NOT_LOCKED.
        List<XiNode> unlocked = results(engine.run("put.xml", "lock.xml", "unlock.xml"));
        assertEquals("SUCCESS", text(unlocked.get(0), "Status"));
        assertEquals("ENTRY_NOT_LOCKED", text(unlocked.get(1), "Status"));
    }

    @Test
    public void clearWithAFilterThenSize() throws Exception {
        // After the take and the second put, the filtered clear leaves one entry: ACME stays, the
        // second Result has no customer, and size reads 1.
        engine.run("put.xml", "take.xml", "put.xml", "clear.xml");
        List<XiNode> got = results(engine.run("get-all.xml"));
        assertEquals("ACME", text(got.get(0), "customer"));
        assertNull(text(got.get(1), "customer"));
        assertEquals("1", text(engine.run("size.xml"), "size"));
    }

    @Test
    public void waitForReady() throws Exception {
        assertEquals("READY", text(engine.run("put.xml", "wait-ready.xml"), "Status"));
    }

    @Test
    public void snapshotWithAQueryLimit() throws Exception {
        XiNode out = engine.run("put.xml", "snapshot.xml");
        assertEquals("true", text(out, "IsPartialResult"));
        assertEquals("1", text(out, "TotalCount"));
    }

    /** A space exception the activity catches as such becomes ASPluginException with the space's status. */
    @Test
    public void spaceExceptionKeepsItsStatus() throws Exception {
        // The data is stored in a run of its own, so the expected exception can only come from the
        // bad-filter snapshot.
        engine.run("put.xml");
        try {
            engine.run("snapshot-bad-filter.xml");
            fail();
        } catch (ASPluginException e) {
            // The status sits in an ASStatus child of the first child of the exception's data.
            assertEquals("INVALID_ARG", XiChild.getString(XiChild.getFirstChild(e.getData()), ExpandedName.makeName("ASStatus")));
        }
    }

    @Test
    public void undefinedGlobalVariable() throws Exception {
        try {
            engine.run("gv-undefined.xml");
            fail();
        } catch (ActivityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("The global variable GridName is not defined"));
        }
    }
}
