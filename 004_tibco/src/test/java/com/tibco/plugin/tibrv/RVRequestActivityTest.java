package com.tibco.plugin.tibrv;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Rendezvous Request/Reply answered by Reply to Rendezvous Request in the job of a subscriber's event; no reply in time: the timed-out fault. */
public class RVRequestActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One schema is shared by the starter, the reply and the request's output: a string symbol and
     * a double bid.
     */
    static final String QUOTE = "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='quote'><xsd:complexType><xsd:sequence>"
            + "<xsd:element name='symbol' type='xsd:string'/><xsd:element name='bid' type='xsd:double'/></xsd:sequence></xsd:complexType></xsd:element>";

    /** The job of the next request: reply with a quote. */
    private static void replyWithAQuote(RvEngine engine) {
        // This runs on its own thread because the request's eval blocks until setReady. The thread
        // takes the event first, so the starter's event context is stored before the reply looks
        // it up. Errors go to logged, since an exception thrown here would reach no test.
        new Thread(() -> {
            try {
                engine.nextEvent();
                engine.eval(new RVReplyActivity(), "<eventSource>Starter</eventSource><xsdString>" + QUOTE + "</xsdString>",
                        "<ActivityInput><body><symbol>TIBX</symbol><bid>41.25</bid></body></ActivityInput>");
            } catch (Exception e) {
                engine.logged.add(e.toString());
            }
        }).start();
    }

    @Test
    public void theReplyOfTheJobComesBackToTheRequest() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        // Each test uses a different service (9201, 9202, 9203), so one test's messages never
        // reach another test's subscriber.
        engine.transport("Req.rvtransport", "<service>9201</service>");
        RVEventSource server = (RVEventSource) engine.start(new RVEventSource(),
                "<sharedChannel>/Req.rvtransport</sharedChannel><subject>quotes.request</subject><xsdString>" + QUOTE + "</xsdString>");
        // This is started before the request is sent, so the reply thread is already waiting for
        // the event.
        replyWithAQuote(engine);
        try {
            XiNode out = engine.eval(new RVRequestActivity(), "<sharedChannel>/Req.rvtransport</sharedChannel><subject>quotes.request</subject>"
                    + "<outputXsdString>" + QUOTE + "</outputXsdString>",
                    "<ActivityInput><timeout>30000</timeout></ActivityInput>");
            // The bid comes back as text; 41.25 is exact in a double, so it reads back unchanged.
            assertEquals("41.25", XiChild.getString(XiChild.getChild(out, ExpandedName.makeName("body")), ExpandedName.makeName("bid")));
        } finally {
            // The starter is destroyed even when the assertion fails, so it lets go of its
            // transport.
            server.destroy();
        }
    }

    /** A request that reads its reply as XML, answered with fields (no "xml" field): the activity fails. */
    @Test
    public void aReplyItCannotReadIsAFault() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        engine.transport("Unread.rvtransport", "<service>9203</service>");
        RVEventSource server = (RVEventSource) engine.start(new RVEventSource(),
                "<sharedChannel>/Unread.rvtransport</sharedChannel><subject>quotes.fields</subject><xsdString>" + QUOTE + "</xsdString>");
        replyWithAQuote(engine);
        try {
            engine.eval(new RVRequestActivity(), "<sharedChannel>/Unread.rvtransport</sharedChannel><subject>quotes.fields</subject>"
                    + "<xmlEncoding>true</xmlEncoding><outputXsdString>" + QUOTE + "</outputXsdString>",
                    "<ActivityInput><timeout>30000</timeout></ActivityInput>");
            fail();
        } catch (RVPluginException e) {
            assertEquals("BW-TIBRV-100004", e.getErrorCode());
        } finally {
            server.destroy();
        }
    }

    @Test
    public void noReplyInTimeIsTheTimedOutFault() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        // Without this, a request that times out goes on to postEval with a null reply instead of
        // throwing.
        engine.timedOutFaults = true;
        // No starter listens on quotes.nobody, so the 300 ms timeout always runs out.
        engine.transport("NoReply.rvtransport", "<service>9202</service>");
        try {
            engine.eval(new RVRequestActivity(), "<sharedChannel>/NoReply.rvtransport</sharedChannel><subject>quotes.nobody</subject>"
                    + "<outputXsdString>" + QUOTE + "</outputXsdString>",
                    "<ActivityInput><timeout>300</timeout></ActivityInput>");
            fail();
        } catch (com.tibco.pe.plugin.ActivityException e) {
            // This code comes from RvEngine.eval, not from the plugin.
            assertEquals("ActivityTimedOut", e.getCode());
        }
    }
}
