/*
 * Starts a Wait for Rendezvous Message event source with XML encoding on and publishes to it with
 * the same configuration. The body must come back as XML that still holds the id that was sent.
 */
package com.tibco.plugin.tibrv;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/** Wait for Rendezvous Message, the body sent and read as XML (one "xml" field). */
public class RVSignalInActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void waitsForAnXmlEncodedMessage() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        engine.transport("Sig.rvtransport", "<service>9501</service>");
        // The sender and the waiter share this configuration, so both encode and decode the body
        // as XML.
        String config = "<sharedChannel>/Sig.rvtransport</sharedChannel><subject>orders.xml</subject><xmlEncoding>true</xmlEncoding>" + RVPubActivityTest.ORDER;
        RVEventSource source = (RVEventSource) engine.start(new RVSignalInActivity().getEventSource(), config);
        try {
            engine.eval(new RVPubActivity(), config, "<ActivityInput><body><id>X-9</id><quantity>2</quantity></body></ActivityInput>");
            // The body is read from the posted event, and its id must equal the X-9 that was sent.
            XiNode body = XiChild.getChild(engine.nextEvent(), ExpandedName.makeName("body"));
            assertEquals("X-9", XiChild.getString(body, ExpandedName.makeName("id")));
        } finally {
            source.destroy();
        }
    }
}
