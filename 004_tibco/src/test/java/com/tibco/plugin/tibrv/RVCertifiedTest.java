/*
 * Tests Rendezvous certified delivery over two certified transports on one service, with the
 * certified names certified.sender and certified.listener. A subscriber started on the listener
 * transport receives what the publisher sends on the sender transport, and its output carries the
 * sender's name and a sequence number. The monitor methods in AmiMethod.REGISTERED are invoked
 * directly to read ledger rows and to pre-register or remove listeners. Confirming a job through
 * its event context empties the unacknowledged count. Publishers and subscribers are destroyed in
 * finally blocks.
 */
package com.tibco.plugin.tibrv;

import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;
import com.tibco.pe.plugin.EventContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Certified delivery: the subscriber's output carries sender and sequence; with explicit confirm the
 * sender's ledger (a file) keeps the message until the job confirms it, as the monitor method
 * reviewLedger shows.
 */
public class RVCertifiedTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theLedgerKeepsAMessageUntilItIsConfirmed() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        // The sender's ledger goes in the test folder, so the size check at the end looks at a
        // file that the test itself created.
        File ledger = new File(tmp.getRoot(), "sender.ledger");
        // Both transports use service 9301 but have different certified names, so the listener is
        // a separate certified party from the sender.
        engine.transport("Sender.rvtransport", "<service>9301</service><showExpertSettings>certified</showExpertSettings>"
                + "<cmName>certified.sender</cmName><ledgerFile>" + ledger + "</ledgerFile>");
        engine.transport("Listener.rvtransport", "<service>9301</service><showExpertSettings>certified</showExpertSettings>"
                + "<cmName>certified.listener</cmName>");
        RVEventSource listener = (RVEventSource) engine.start(new RVEventSource(),
                "<sharedChannel>/Listener.rvtransport</sharedChannel><subject>cm.orders</subject>" + RVPubActivityTest.ORDER);
        RVPubActivity sender = new RVPubActivity();
        try {
            engine.eval(sender, "<sharedChannel>/Sender.rvtransport</sharedChannel><subject>cm.orders</subject>" + RVPubActivityTest.ORDER,
                    "<ActivityInput><body><id>C-1</id><quantity>1</quantity></body></ActivityInput>");
            XiNode event = engine.nextEvent();
            // The sender's certified name and a sequence number of 1 mark this message as the
            // first one from certified.sender.
            assertEquals("certified.sender", XiChild.getString(event, ExpandedName.makeName("certifiedSender")));
            assertEquals("1", XiChild.getString(event, ExpandedName.makeName("certifiedSequenceNumber")));

            // The monitor method is looked up by name in the shared AmiMethod.REGISTERED map.
            AmiMethod review = AmiMethod.REGISTERED.get("reviewLedger");
            // The listener's job has not confirmed yet, so the ledger still counts one
            // unacknowledged message.
            assertEquals("1", unacknowledged(review));
            // RvEngine keeps the event context of the last event under the name "Starter", which
            // here is the job for message C-1.
            EventContext job = engine.eventContexts.get("Starter");
            ((RVEventSource.RVEventContext) job).confirm();
            assertEquals("0", unacknowledged(review));
            // The ledger file has content after the confirm, so the confirm did not empty the
            // file.
            assertTrue(ledger.length() > 0);
        } finally {
            sender.destroy();
            listener.destroy();
        }
    }

    @Test
    public void monitorMethodsListPreRegisterAndUnregister() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        engine.transport("Monitored.rvtransport", "<service>9302</service><showExpertSettings>certified</showExpertSettings>"
                + "<cmName>monitored.sender</cmName><operationTimeout>30</operationTimeout>");
        RVPubActivity sender = new RVPubActivity();
        try {
            engine.eval(sender, "<sharedChannel>/Monitored.rvtransport</sharedChannel><subject>cm.monitored</subject>" + RVPubActivityTest.ORDER,
                    "<ActivityInput><body><id>M-1</id><quantity>1</quantity></body></ActivityInput>");
            // getRvCmConfig is invoked with no argument set, and its rows must include the
            // certified name of the transport the send used.
            assertTrue(rows(AmiMethod.REGISTERED.get("getRvCmConfig"), null).contains("monitored.sender"));
            AmiMethod review = AmiMethod.REGISTERED.get("reviewLedger");
            // The arguments are the certified name, the subject and the listener's name, in that
            // order; afterwards the sender's ledger review lists "audit".
            invoke(AmiMethod.REGISTERED.get("preRegisterListener"), "monitored.sender", "cm.monitored", "audit");
            assertTrue(rows(review, "monitored.sender").contains("audit"));
            // Un-registering with the same three values removes "audit" from the review rows
            // again.
            invoke(AmiMethod.REGISTERED.get("unRegisterListener"), "monitored.sender", "cm.monitored", "audit");
            assertTrue(!rows(review, "monitored.sender").contains("audit"));
        } finally {
            sender.destroy();
        }
    }

    /** Pre-registering or un-registering a listener with a certified name no transport has is an error, not a success. */
    @Test
    public void listenerRegistrationForAnUnknownCertifiedNameFails() throws Exception {
        // Both monitor methods are created directly, and no transport with the certified name
        // no.such.sender exists.
        for (AmiMethod method : new AmiMethod[] {new com.tibco.plugin.tibrv.monitor.PreRegisterListener(),
                new com.tibco.plugin.tibrv.monitor.UnRegisterListener()}) {
            try {
                invoke(method, "no.such.sender", "cm.orders", "audit");
                // fail throws an AssertionError, which the catch for AmiException does not take,
                // so a method that returns normally fails the test under its own name.
                org.junit.Assert.fail(method.getName());
            } catch (COM.TIBCO.hawk.ami.AmiException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("CM Name specified not found"));
            }
        }
    }

    /** Two sends deployed at once on one certified transport share its ledger: sequence 1, then 2. */
    @Test
    public void twoDeployedSendsNumberOnOneLedger() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        // Two publishers on one certified transport draw their sequence numbers from that
        // transport's single ledger.
        engine.transport("Twice.rvtransport", "<service>9303</service><showExpertSettings>certified</showExpertSettings><cmName>twice.sender</cmName>");
        RVEventSource listener = (RVEventSource) engine.start(new RVEventSource(),
                "<sharedChannel>/Twice.rvtransport</sharedChannel><subject>cm.twice</subject>" + RVPubActivityTest.ORDER);
        RVPubActivity[] senders = {new RVPubActivity(), new RVPubActivity()};
        try {
            for (RVPubActivity sender : senders) {
                engine.eval(sender, "<sharedChannel>/Twice.rvtransport</sharedChannel><subject>cm.twice</subject>" + RVPubActivityTest.ORDER,
                        "<ActivityInput><body><id>T-1</id><quantity>1</quantity></body></ActivityInput>");
            }
            // Events come out in the order they were posted, so the first send is 1 and the second
            // is 2; separate ledgers would give 1 and 1.
            assertEquals("1", XiChild.getString(engine.nextEvent(), ExpandedName.makeName("certifiedSequenceNumber")));
            assertEquals("2", XiChild.getString(engine.nextEvent(), ExpandedName.makeName("certifiedSequenceNumber")));
        } finally {
            senders[0].destroy();
            senders[1].destroy();
            listener.destroy();
        }
    }

    /**
     * Sets the given values on the method's arguments by position and invokes it, ignoring the
     * returned rows. More values than the method has arguments makes get(i) fail.
     */
    private static void invoke(AmiMethod method, String... values) throws Exception {
        AmiParameterList args = method.getArguments();
        for (int i = 0; i < values.length; i++) {
            ((AmiParameter) args.get(i)).setValue(values[i]);
        }
        method.onInvoke(args);
    }

    /** The values of the rows the method returns (its first argument set when one is given). */
    private static String rows(AmiMethod method, String firstArgument) throws Exception {
        AmiParameterList args = method.getArguments();
        if (firstArgument != null) {
            ((AmiParameter) args.get(0)).setValue(firstArgument);
        }
        // Row values are joined with a space after each one, so callers test for a name with
        // contains(). For example, the rows "audit" and "monitored.sender" give "audit
        // monitored.sender ".
        StringBuilder values = new StringBuilder();
        for (Object row : method.onInvoke(args)) {
            values.append(((AmiParameter) row).getValue()).append(' ');
        }
        return values.toString();
    }

    /**
     * Reviews the ledger of certified.sender and returns the value of the row named
     * "Unacknowledged Messages" as text, or null when no row has that name.
     */
    private static String unacknowledged(AmiMethod review) throws Exception {
        AmiParameterList args = review.getArguments();
        ((AmiParameter) args.get(0)).setValue("certified.sender");
        for (Object row : review.onInvoke(args)) {
            if (((AmiParameter) row).getName().equals("Unacknowledged Messages")) {
                return String.valueOf(((AmiParameter) row).getValue());
            }
        }
        return null;
    }
}
