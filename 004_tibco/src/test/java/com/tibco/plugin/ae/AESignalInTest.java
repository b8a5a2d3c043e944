/*
 * Starts a signal-in activity's event source in an RvEngine, sends it something with the matching
 * sending activity, and reads what it took from engine.nextEvent. The message case reuses the
 * publisher test's Order schema and configuration. The request case reuses the request-reply
 * test's OrderService schema and configuration. Each event source is destroyed in finally.
 */
package com.tibco.plugin.ae;

import com.tibco.plugin.tibrv.RvEngine;
import com.tibco.pe.plugin.EventSource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/** Wait for Adapter Message and Wait for Adapter Request: the message or request that comes. */
public class AESignalInTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void waitsForAnAdapterMessage() throws Exception {
        AEPublisherActivityTest.orders(tmp.getRoot());
        RvEngine engine = new RvEngine(tmp.getRoot());
        String config = AEPublisherActivityTest.config("9801", "ae.wait", "Order");
        EventSource wait = engine.start(new AESubscriberSignalInActivity().getEventSource(), config);
        try {
            engine.eval(new AEPublisherActivity(), config, "<aePubInputType><body><Order xmlns='" + AEPublisherActivityTest.NS
                    + "'><id>W-1</id><quantity>1</quantity></Order></body></aePubInputType>");
            // The event's body element holds the Order as its first child; its id W-1 is read in
            // the publisher test's namespace.
            XiNode order = XiChild.getFirstChild(XiChild.getChild(engine.nextEvent(), ExpandedName.makeName("body")));
            assertEquals("W-1", XiChild.getString(order, ExpandedName.makeName(AEPublisherActivityTest.NS, "id")));
        } finally {
            wait.destroy();
        }
    }

    @Test
    public void waitsForAnAdapterRequest() throws Exception {
        RvEngine engine = AERPCRequestReplyActivityTest.engine(tmp.getRoot());
        String config = AERPCRequestReplyActivityTest.config("9802");
        EventSource wait = engine.start(new AERPCServerSignalInActivity().getEventSource(), config);
        try {
            // Nobody replies to the request, so the timeout is cut to 200 and the TimeoutException
            // below is expected and ignored.
            engine.eval(new AERPCRequestReplyActivity(), config, AERPCRequestReplyActivityTest.REQUEST_INPUT.replace("30000", "200"));
        } catch (com.tibco.plugin.ae.exception.TimeoutException noReply) {
            // the wait takes the request; nobody answers it
        } finally {
            wait.destroy();
        }
        // Read after the wait is destroyed: the request it took while the requester waited comes
        // back here, with id AE-1 inside the request element.
        XiNode request = XiChild.getChild(engine.nextEvent(), ExpandedName.makeName(AERPCRequestReplyActivityTest.NS, AERPCRequestReplyActivityTest.REQUEST));
        assertEquals("AE-1", XiChild.getString(request, ExpandedName.makeName(AERPCRequestReplyActivityTest.NS, "id")));
    }
}
