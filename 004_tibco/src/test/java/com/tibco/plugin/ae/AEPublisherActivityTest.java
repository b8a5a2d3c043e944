/*
 * Exercises the adapter publisher and subscriber through RvEngine over Rendezvous. The config
 * helpers build the configuration string that both sides share, and orders writes the order schema
 * into the temporary project. Most tests start a subscriber, evaluate a publisher with an order
 * document, read the next subscriber event and destroy the subscriber in a finally block. The last
 * two check a failing transformation plug-in and a class the schema lacks, which is reported as a
 * configuration error. The package-visible static members are reused by the JMS transport test.
 */
package com.tibco.plugin.ae;

import com.tibco.plugin.tibrv.RvEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Publish to Adapter and the Adapter Subscriber over Rendezvous, the message as XML and as Rendezvous fields; an unknown class is a config error. */
public class AEPublisherActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Target namespace of every schema written here; the order documents and the qualified names
     * in the assertions use it.
     */
    static final String NS = "http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/Orders";

    /**
     * Defaults the message format to aeXml.
     */
    static String config(String service, String subject, String clazz) {
        return config(service, subject, clazz, "aeXml");
    }

    /**
     * The session name is "S" plus the service, so service 9601 gives session S9601; clazz is
     * appended after #class. in the outputMeta reference.
     */
    static String config(String service, String subject, String clazz, String format) {
        return "<ae.aepalette.sharedProperties.transportType>rv</ae.aepalette.sharedProperties.transportType>"
                + "<SessionName>S" + service + "</SessionName>"
                + "<ae.aepalette.sharedProperties.rvSessionService>" + service + "</ae.aepalette.sharedProperties.rvSessionService>"
                + "<ae.aepalette.sharedProperties.rvSubject>" + subject + "</ae.aepalette.sharedProperties.rvSubject>"
                + "<ae.aepalette.sharedProperties.msgFormat>" + format + "</ae.aepalette.sharedProperties.msgFormat>"
                + "<ae.aepalette.sharedProperties.outputMeta><item>/AESchemas/ae/Orders.aeschema#class." + clazz + "</item></ae.aepalette.sharedProperties.outputMeta>";
    }

    /** The adapter class ae/Orders/Order as XSD in the project. */
    static void orders(java.io.File project) throws Exception {
        // elementFormDefault is qualified, so id and quantity are in NS as well, which is why
        // tests on this schema read them with NS-qualified names.
        Files.write(project.toPath().resolve("Orders.xsd"), ("<schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='" + NS
                + "' elementFormDefault='qualified'><element name='Order'><complexType><sequence><element name='id' type='string'/>"
                + "<element name='quantity' type='int'/></sequence></complexType></element></schema>").getBytes("UTF-8"));
    }

    @Test
    public void publishesAnOrderToTheSubscriber() throws Exception {
        orders(tmp.getRoot());
        RvEngine engine = new RvEngine(tmp.getRoot());
        // Subscriber and publisher get the same configuration, so they share service, subject and
        // session name.
        AESubscriberActivity subscriber = (AESubscriberActivity) engine.start(new AESubscriberActivity(), config("9601", "ae.orders", "Order"));
        try {
            engine.eval(new AEPublisherActivity(), config("9601", "ae.orders", "Order"),
                    "<aePubInputType><body><Order xmlns='" + NS + "'><id>AE-1</id><quantity>4</quantity></Order></body></aePubInputType>");
            // The body's first child is the Order element.
            XiNode order = XiChild.getFirstChild(XiChild.getChild(engine.nextEvent(), ExpandedName.makeName("body")));
            assertEquals("4", XiChild.getString(order, ExpandedName.makeName(NS, "quantity")));
        } finally {
            subscriber.destroy();
        }
    }

    /** The Rendezvous field format (aeRvMsg): the body, typed by the class's named type, travels as message fields. */
    @Test
    public void publishesAnOrderAsRendezvousFields() throws Exception {
        // Order is a named complex type here, with an element of that type, and without
        // elementFormDefault its id and quantity children are unqualified, hence the plain names
        // in the assertions below.
        Files.write(tmp.getRoot().toPath().resolve("Orders.xsd"), ("<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:tns='" + NS
                + "' targetNamespace='" + NS + "'><complexType name='Order'><sequence><element name='id' type='string'/>"
                + "<element name='quantity' type='int'/></sequence></complexType><element name='Order' type='tns:Order'/></schema>").getBytes("UTF-8"));
        RvEngine engine = new RvEngine(tmp.getRoot());
        AESubscriberActivity subscriber = (AESubscriberActivity) engine.start(new AESubscriberActivity(), config("9603", "ae.orders", "Order", "aeRvMsg"));
        try {
            engine.eval(new AEPublisherActivity(), config("9603", "ae.orders", "Order", "aeRvMsg"),
                    "<aePubInputType><body><tns:Order xmlns:tns='" + NS + "'><id>AE-2</id><quantity>7</quantity></tns:Order></body></aePubInputType>");
            XiNode order = XiChild.getFirstChild(XiChild.getChild(engine.nextEvent(), ExpandedName.makeName("body")));
            // The root keeps its NS name while its children do not.
            assertEquals(ExpandedName.makeName(NS, "Order"), order.getName());
            assertEquals("AE-2", XiChild.getString(order, ExpandedName.makeName("id")));
            assertEquals("7", XiChild.getString(order, ExpandedName.makeName("quantity")));
        } finally {
            subscriber.destroy();
        }
    }

    /** A dateTime with a zone offset travels as the moment it names, not as its fields in the local zone. */
    @Test
    public void aDateTimeWithAnOffsetKeepsItsInstant() throws Exception {
        // Same shape, with a dateTime child named placed in place of quantity.
        Files.write(tmp.getRoot().toPath().resolve("Orders.xsd"), ("<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:tns='" + NS
                + "' targetNamespace='" + NS + "'><complexType name='Order'><sequence><element name='id' type='string'/>"
                + "<element name='placed' type='dateTime'/></sequence></complexType><element name='Order' type='tns:Order'/></schema>").getBytes("UTF-8"));
        RvEngine engine = new RvEngine(tmp.getRoot());
        AESubscriberActivity subscriber = (AESubscriberActivity) engine.start(new AESubscriberActivity(), config("9605", "ae.orders", "Order", "aeRvMsg"));
        try {
            engine.eval(new AEPublisherActivity(), config("9605", "ae.orders", "Order", "aeRvMsg"), "<aePubInputType><body><tns:Order xmlns:tns='" + NS
                    + "'><id>AE-3</id><placed>2024-03-01T10:00:00+05:45</placed></tns:Order></body></aePubInputType>");
            // Worked case: 10:00 at +05:45 is 04:15 UTC, so with a UTC default zone the expected
            // local time is 04:15; substring(0, 19) keeps the date and time to the second and
            // drops anything after it.
            XiNode order = XiChild.getFirstChild(XiChild.getChild(engine.nextEvent(), ExpandedName.makeName("body")));
            // the subscriber gives the moment in the local zone, without the zone
            assertEquals(java.time.OffsetDateTime.parse("2024-03-01T10:00:00+05:45").atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime(),
                    java.time.LocalDateTime.parse(XiChild.getString(order, ExpandedName.makeName("placed")).substring(0, 19)));
        } finally {
            subscriber.destroy();
        }
    }

    /** A publisher destroyed takes its session's transport out of the cache: the next one of that session opens a live one. */
    @Test
    public void aPublisherAfterADestroyedOneReachesTheSubscriber() throws Exception {
        orders(tmp.getRoot());
        RvEngine engine = new RvEngine(tmp.getRoot());
        // replace renames the subscriber's session from S9604 to Subscriber, so it shares no
        // session with the publishers, whose session S9604 is the one destroyed and opened again.
        AESubscriberActivity subscriber = (AESubscriberActivity) engine.start(new AESubscriberActivity(),
                config("9604", "ae.orders", "Order").replace("S9604", "Subscriber"));
        try {
            // Each pass makes a new publisher on session S9604, publishes one order and destroys
            // it before the next pass.
            for (String id : new String[] {"AE-1", "AE-2"}) {
                AEPublisherActivity publisher = new AEPublisherActivity();
                engine.eval(publisher, config("9604", "ae.orders", "Order"),
                        "<aePubInputType><body><Order xmlns='" + NS + "'><id>" + id + "</id><quantity>1</quantity></Order></body></aePubInputType>");
                publisher.destroy();
            }
            // The first event, for AE-1, is skipped; AE-2 is read from the second event, which
            // needs the second publisher's send to have gone out.
            engine.nextEvent();
            XiNode order = XiChild.getFirstChild(XiChild.getChild(engine.nextEvent(), ExpandedName.makeName("body")));
            assertEquals("AE-2", XiChild.getString(order, ExpandedName.makeName(NS, "id")));
        } finally {
            subscriber.destroy();
        }
    }

    /** A transformation plug-in whose outbound transform fails. */
    public static class FailingTransform implements com.tibco.sdk.MTransformationPluginFactory, com.tibco.sdk.MTransformationPlugin {
        /**
         * The same object serves as both factory and plug-in.
         */
        public com.tibco.sdk.MTransformationPlugin createTransformationPlugin(com.tibco.sdk.MApp app, String name) {
            return this;
        }

        /**
         * The inbound transform reports success without touching the message.
         */
        public boolean transformInbound(String endpointName, com.tibco.sdk.MTree message) {
            return true;
        }

        /**
         * Each outbound transform throws, and its text is the one the publish fault carries.
         */
        public boolean transformOutbound(String endpointName, com.tibco.sdk.MTree message) throws com.tibco.sdk.MException {
            throw new com.tibco.sdk.MException("no transform");
        }
    }

    /** The transformation plug-in fails the message: the publish faults instead of sending it as it was. */
    @Test
    public void aFailingTransformationPluginFaultsThePublish() throws Exception {
        orders(tmp.getRoot());
        RvEngine engine = new RvEngine(tmp.getRoot());
        try {
            // The plug-in elements are appended to the usual configuration; getName gives the
            // nested class's binary name, with $ between the outer and inner class, which is the
            // form Class.forName accepts.
            engine.eval(new AEPublisherActivity(), config("9606", "ae.orders", "Order") + "<tpPluginName>T</tpPluginName><tpPluginClassName>"
                    + FailingTransform.class.getName() + "</tpPluginClassName><tpPluginEndpointName>E</tpPluginEndpointName>",
                    "<aePubInputType><body><Order xmlns='" + NS + "'><id>AE-4</id><quantity>1</quantity></Order></body></aePubInputType>");
            fail("published");
        } catch (com.tibco.plugin.ae.exception.SerializationException e) {
            // The fault message is the MException text after the serialization prefix.
            assertEquals("Serialization error: no transform", e.getMessage());
        }
    }

    @Test
    public void anUnknownClassIsAConfigError() throws Exception {
        orders(tmp.getRoot());
        AEPublisherActivity publisher = new AEPublisherActivity();
        // Only setConfigParms runs, with no init or eval; the error is recorded rather than
        // thrown, so it is read back from getConfigErrors.
        publisher.setConfigParms(XiChild.getFirstChild(RvEngine.xml("<config>" + config("9602", "ae.orders", "Invoice") + "</config>")),
                new com.tibco.bw.store.RepoAgent(tmp.getRoot()));
        assertEquals("BW-AE-100027", publisher.getConfigErrors()[0].getCode());
    }
}
