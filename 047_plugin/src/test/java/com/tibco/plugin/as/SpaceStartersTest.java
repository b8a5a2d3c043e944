package com.tibco.plugin.as;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.router.RouterWriteAction;
import com.tibco.as.space.router.RouterWriteOp;
import com.tibco.plugin.as.router.ASRouter;
import com.tibco.xml.datamodel.XiNode;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import static com.tibco.plugin.as.SpacesEngine.next;
import static com.tibco.plugin.as.SpacesEngine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The palette's starters, each through its run files of examples/data/spaces: started as the runner starts
 * them, each event running the starter's job (its response activity), while the activities that cause the
 * events run in the process.
 */
public class SpaceStartersTest {
    private final SpacesEngine engine = new SpacesEngine();

    @After
    public void stop() {
        engine.stop();
    }

    /** Invoke by key: the Invocable Receiver's job answers through Invocable Response; the caller gets its tuple. */
    @Test
    public void invokeIsAnsweredByTheReceiversJob() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("invocable-receiver.xml");
        XiNode result = engine.run("invoke.xml");
        assertEquals("ACME", text(next(events), "value"));
        assertEquals("SUCCESS", text(result, "Status"));
        assertEquals("ACME", text(result, "value"));
        assertTrue(text(result, "Tuple").contains("price99.5"));
    }

    @Test
    public void eventListenerReportsPutTakeAndExpiry() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("listener.xml");
        engine.run("put.xml", "take.xml", "put-ttl.xml");
        assertEquals("PUT", text(next(events), "Type"));
        assertEquals("TAKE", text(next(events), "Type"));
        assertEquals("PUT", text(next(events), "Type"));
        XiNode expired = next(events);
        assertEquals("EXPIRE", text(expired, "Type"));
        assertEquals("7", text(expired, "id"));
    }

    /** The persister is opened and loads, is written to, reads the entry the space doesn't hold, and is closed. */
    @Test
    public void persisterReceiverAndResponse() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("persister-receiver.xml");
        assertEquals("onOpen", text(next(events), "ActionType"));
        assertEquals("onLoad", text(next(events), "ActionType"));
        engine.run("stock-put.xml");
        assertEquals("A-1", text(next(events), "sku"));
        XiNode got = engine.run("stock-get.xml");
        assertEquals("onRead", text(next(events), "ActionType"));
        assertEquals("7", text(SpaceOperationsTest.results(got).get(1), "quantity"));
        engine.stop();
        assertEquals("onClose", text(next(events), "ActionType"));
    }

    @Test
    public void routerReceiverAndResponse() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("router-receiver.xml");
        assertEquals("onOpen", text(next(events), "ActionType"));
        XiNode put = engine.run("routed-put.xml");
        XiNode write = next(events);
        assertEquals("onWrite", text(write, "ActionType"));
        assertEquals("PUT", text(write, "OperationType"));
        assertEquals("false", text(put, "HasError"));
        engine.stop();
        assertEquals("onClose", text(next(events), "ActionType"));
    }

    /** A write of several operations: each reaches the router's job, in turn. */
    @Test
    public void routerGetsEveryOperationOfAWrite() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("router-receiver.xml");
        assertEquals("onOpen", text(next(events), "ActionType"));
        // the receiver's key: its process's name and its own, both empty here
        new ASRouter(null, "", 5000).onWrite(new RouterWriteAction("examples", "routed", Arrays.asList(
                new RouterWriteOp(RouterWriteOp.OpType.PUT, Tuple.create().putLong("id", 1L)),
                new RouterWriteOp(RouterWriteOp.OpType.TAKE, Tuple.create().putLong("id", 2L)))));
        XiNode put = next(events);
        assertEquals("PUT", text(put, "OperationType"));
        assertEquals("1", text(put, "id"));
        XiNode take = next(events);
        assertEquals("TAKE", text(take, "OperationType"));
        assertEquals("2", text(take, "id"));
    }

    /** The space defined again (an administrator's act: here another lock wait) reaches the router as onAlter, old and new definition. */
    @Test
    public void routerIsToldOfARedefinition() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("router-receiver.xml");
        assertEquals("onOpen", text(next(events), "ActionType"));
        Metaspace metaspace = Metaspace.connect("examples", MemberDef.create().setMemberName("member1"));
        SpaceDef def = SpaceDef.create("routed").setRouted(true).setLockWait(100);
        for (FieldDef field : metaspace.getSpaceDef("routed").getFieldDefs()) {
            def.putFieldDef(field);
        }
        metaspace.defineSpace(def.setKey("id"));
        XiNode alter = next(events);
        assertEquals("onAlter", text(alter, "ActionType"));
        assertEquals("100", text(SpacesEngine.find(alter, "NewSpaceDef"), "LockWait"));
        assertEquals("0", text(SpacesEngine.find(alter, "OldSpaceDef"), "LockWait"));
    }

    /** An asynchronous put's result goes to the Space Result Handler its options name, with the caller's closure. */
    @Test
    public void spaceResultHandlerGetsTheAsyncResult() throws Exception {
        LinkedBlockingQueue<XiNode> events = engine.start("result-handler.xml");
        engine.run("put-async.xml");
        XiNode result = next(events);
        assertEquals("false", text(result, "HasError"));
        assertEquals("42", text(result, "value"));
    }
}
