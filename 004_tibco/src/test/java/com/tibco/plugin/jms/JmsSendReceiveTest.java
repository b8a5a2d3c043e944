/*
 * Drives the JMS activities and event sources through a JmsEngine over an embedded broker whose
 * data lives in a temporary folder, created once for the class and stopped after all tests. Send
 * activities are evaluated with a configuration from sendConfig and an input document; receivers
 * are started with receiveConfig and their first event is taken from engine.nextEvent. Each
 * receiver is deactivated and destroyed in a finally block so the next case does not meet a
 * listener left over from the previous one. The ORDER schema is spliced into both sides for
 * message types whose body has structure.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.plugin.EventSource;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.data.primitive.ExpandedName;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Queue Sender, Queue Receiver (each message type), Topic Publisher and a durable Topic Subscriber on an embedded broker. */
public class JmsSendReceiveTest {
    /**
     * A TemporaryFolder used outside the rule mechanism, so create and delete are called by hand
     * in the class setup and teardown.
     */
    private static final TemporaryFolder TMP = new TemporaryFolder();
    private static JmsEngine engine;

    /**
     * An order element with a string id and an int quantity; the Map, Stream and XML Text
     * configurations carry it as their in or out data schema.
     */
    static final String ORDER = "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='order'><xsd:complexType><xsd:sequence>"
            + "<xsd:element name='id' type='xsd:string'/><xsd:element name='quantity' type='xsd:int'/></xsd:sequence></xsd:complexType></xsd:element>";

    @BeforeClass
    public static void startBroker() throws Exception {
        TMP.create();
        engine = new JmsEngine(TMP.getRoot());
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        engine.stop();
        TMP.delete();
    }

    /**
     * Builds a sender's configuration: message type, destination, default headers (persistent, no
     * expiration, priority 4), any extra elements, then the shared connection reference. Headers
     * given in the input override these, as the headers test shows with priority 7.
     */
    static String sendConfig(String type, String destination, String extra) {
        return "<PermittedMessageType>" + type + "</PermittedMessageType><SessionAttributes><destination>" + destination
                + "</destination></SessionAttributes><ConfigurableHeaders><JMSDeliveryMode>PERSISTENT</JMSDeliveryMode>"
                + "<JMSExpiration>0</JMSExpiration><JMSPriority>4</JMSPriority></ConfigurableHeaders>" + extra
                + "<ConnectionReference>/JMSConnection.sharedjmscon</ConnectionReference>";
    }

    /**
     * Builds a receiver's configuration with a fixed acknowledge mode and one session; extra
     * elements land inside SessionAttributes, so callers needing top-level elements insert them by
     * replacing the ConnectionReference opening tag.
     */
    static String receiveConfig(String type, String destination, String extra) {
        return "<PermittedMessageType>" + type + "</PermittedMessageType><SessionAttributes><acknowledgeMode>1</acknowledgeMode>"
                + "<maxSessions>1</maxSessions><destination>" + destination + "</destination>" + extra + "</SessionAttributes>"
                + "<ConnectionReference>/JMSConnection.sharedjmscon</ConnectionReference>";
    }

    /** The input's headers become the message's: delivery mode, priority, expiration, reply-to, correlation ID. */
    @Test
    public void queueSenderSetsTheHeaders() throws Exception {
        // Every header in the input differs from the configured defaults, so each assertion below
        // shows the input taking precedence.
        XiNode out = engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "send.headers", ""),
                "<replyToQueue>send.replies</replyToQueue><JMSExpiration>60000</JMSExpiration><JMSPriority>7</JMSPriority>"
                        + "<JMSDeliveryMode>NON_PERSISTENT</JMSDeliveryMode><JMSCorrelationID>c-1</JMSCorrelationID><Body>hello</Body>");
        // A plain ActiveMQ client reads the message straight from the broker, independent of the
        // plug-in's receiver.
        QueueConnection c = new ActiveMQConnectionFactory(engine.broker.getUrl()).createQueueConnection();
        try {
            c.start();
            QueueSession s = c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            Message m = s.createReceiver(s.createQueue("send.headers")).receive(5000);
            assertNotNull(m);
            // The activity's output MessageID, in the engine's namespace, must match the ID on the
            // message the broker delivered.
            assertEquals(m.getJMSMessageID(), XiChild.getString(out, ExpandedName.makeName(JmsEngine.NS, "MessageID")));
            assertEquals(DeliveryMode.NON_PERSISTENT, m.getJMSDeliveryMode());
            assertEquals(7, m.getJMSPriority());
            // Only a positive value is checked, since the absolute expiration depends on when the
            // message was sent; JMS uses 0 for a message that never expires.
            assertTrue(m.getJMSExpiration() > 0);
            assertEquals("c-1", m.getJMSCorrelationID());
            assertEquals("queue://send.replies", m.getJMSReplyTo().toString());
        } finally {
            c.close();
        }
    }

    /** Each message type a sender makes arrives at a receiver of that type as the event's Body. */
    @Test
    public void queueReceiverTurnsEachMessageTypeIntoAnEvent() throws Exception {
        // Each row is the message type, the sender's input and the expected Body text with
        // whitespace removed; null means the event has no Body. Structured bodies come back as
        // their field texts run together, so id A-1 and quantity 3 give A-13.
        String[][] cases = {
                {"Simple", "", null},
                {"Text", "<Body>one-order</Body>", "one-order"},
                {"Bytes", "<Body>b3JkZXI=</Body>", "b3JkZXI="},
                {"Object", "<Body>rO0ABXQAB29yZGVyIDE=</Body>", "rO0ABXQAB29yZGVyIDE="},
                {"Map", "<Body><id>A-1</id><quantity>3</quantity></Body>", "A-13"},
                {"Stream", "<Body><id>A-1</id><quantity>3</quantity></Body>", "A-13"},
                {"XML Text", "<Body><order><id>A-1</id><quantity>3</quantity></order></Body>", "A-13"}};
        for (String[] c : cases) {
            // Each type gets its own queue, with the space in XML Text replaced, so a leftover
            // message from one case cannot reach another.
            String queue = "types." + c[0].replace(' ', '_');
            // Only the structured types need the ORDER schema, inserted as OutDataxsdString on the
            // receiver and InDataxsdString on the sender.
            boolean schema = c[0].equals("Map") || c[0].equals("Stream") || c[0].equals("XML Text");
            EventSource receiver = engine.start(new JMSQueueEventSource(), receiveConfig(c[0], queue, "")
                    .replace("<ConnectionReference>", schema ? "<OutDataxsdString>" + ORDER + "</OutDataxsdString><ConnectionReference>" : "<ConnectionReference>"));
            try {
                engine.eval(new JMSQueueSendActivity(), sendConfig(c[0], queue, schema ? "<InDataxsdString>" + ORDER + "</InDataxsdString>" : ""), c[1]);
                XiNode event = engine.nextEvent();
                assertNotNull(c[0], event);
                // The event's JMSDestination header is compared with the bare queue name.
                assertEquals(c[0], queue, JmsEngine.value(event, "JMSHeaders", "JMSDestination"));
                String body = JmsEngine.value(event, "Body", null);
                // Whitespace is stripped before comparing because structured bodies may come back
                // with indentation between fields.
                assertEquals(c[0], c[2], body == null ? null : body.replaceAll("\\s", ""));
            } finally {
                receiver.deactivate();
                receiver.destroy();
            }
        }
    }

    /** An object of a class outside the Java platform. */
    static class Order implements java.io.Serializable {
        String id = "A-1";
    }

    /** An Object body is read as a class of the Java platform only; an object of another class is invalid input. */
    @Test
    public void objectSenderRefusesABodyOfAnotherClass() throws Exception {
        // Serializes an Order with standard Java serialization and sends the bytes base64-encoded
        // as an Object body.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(new Order());
        }
        try {
            engine.eval(new JMSQueueSendActivity(), sendConfig("Object", "types.order", ""),
                    "<Body>" + java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()) + "</Body>");
            fail("sent");
        } catch (com.tibco.pe.plugin.ActivityException e) {
            Throwable cause = e.getCause();
            // The thrown ActivityException may wrap others; the loop walks the cause chain to the
            // nearest wrapped ActivityException, whose code identifies the rejection. If the chain
            // holds none, the walk reaches null and the test errors.
            while (!(cause instanceof com.tibco.pe.plugin.ActivityException)) {
                cause = cause.getCause();
            }
            assertEquals("BW-JMS-100054", ((com.tibco.pe.plugin.ActivityException) cause).getCode());
        }
    }

    /** A Map body laid out on several lines (whitespace text between its fields) is sent as that map. */
    @Test
    public void mapSenderTakesAnIndentedBody() throws Exception {
        // The receiver is started first so the queue has a consumer by the time the sender is
        // evaluated.
        EventSource receiver = engine.start(new JMSQueueEventSource(), receiveConfig("Map", "types.indented", "")
                .replace("<ConnectionReference>", "<OutDataxsdString>" + ORDER + "</OutDataxsdString><ConnectionReference>"));
        try {
            // Newlines and indentation between the Body's fields are the point of this case; the
            // receiver must still see A-1 and 3.
            engine.eval(new JMSQueueSendActivity(), sendConfig("Map", "types.indented", "<InDataxsdString>" + ORDER + "</InDataxsdString>"),
                    "<Body>\n  <id>A-1</id>\n  <quantity>3</quantity>\n</Body>");
            XiNode event = engine.nextEvent();
            assertNotNull(event);
            assertEquals("A-13", JmsEngine.value(event, "Body", null).replaceAll("\\s", ""));
        } finally {
            receiver.deactivate();
            receiver.destroy();
        }
    }

    /** A durable subscriber gets what was published while it was away. */
    @Test
    public void durableTopicSubscriberGetsWhatWasPublishedWhileAway() throws Exception {
        // Registers a second shared connection without JNDI and with a fixed client ID; a durable
        // subscription is identified by client ID plus subscription name, so both stay the same
        // across the two starts below.
        engine.connection("Durable.sharedjmscon", "<NamingEnvironment><UseJNDI>false</UseJNDI><ProviderURL>" + engine.broker.getUrl()
                + "</ProviderURL><TopicFactoryName>T</TopicFactoryName><QueueFactoryName>Q</QueueFactoryName></NamingEnvironment>"
                + "<ConnectionAttributes><autoGenClientID>false</autoGenClientID><clientID>watcher</clientID></ConnectionAttributes>");
        String config = receiveConfig("Text", "prices", "<durable>true</durable><subscriptionName>price-watch</subscriptionName>")
                .replace("/JMSConnection.sharedjmscon", "/Durable.sharedjmscon");
        // Starting once creates the durable subscription; stopping right away leaves the
        // subscription on the broker with nothing listening.
        EventSource subscriber = engine.start(new JMSTopicEventSource(), config);
        subscriber.deactivate();
        subscriber.destroy();
        // Published while the subscriber is down, so only the durable subscription holds the
        // message.
        engine.eval(new JMSTopicPublishActivity(), sendConfig("Text", "prices", ""), "<Body>EUR 10</Body>");
        // Restarting with the same configuration reattaches to the subscription, whose first event
        // must be the message published meanwhile.
        subscriber = engine.start(new JMSTopicEventSource(), config);
        try {
            XiNode event = engine.nextEvent();
            assertNotNull(event);
            assertEquals("EUR 10", JmsEngine.value(event, "Body", null));
        } finally {
            subscriber.deactivate();
            subscriber.destroy();
        }
    }

    /** The properties an Application Properties resource names travel as the message's properties (OtherProperties). */
    @Test
    public void applicationPropertiesTravelWithTheMessage() throws Exception {
        // Writes an Application Properties shared resource into the folder the engine was built
        // on, declaring one optional string property named region; both sides reference it by
        // project path.
        java.nio.file.Files.write(new java.io.File(TMP.getRoot(), "Props.sharedjmsapp").toPath(), ("<BWSharedResource><config><Properties>"
                + "<row><PropertyName>region</PropertyName><Type>string</Type><Cardinality>optional</Cardinality></row>"
                + "</Properties></config></BWSharedResource>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String props = "<ApplicationProperties>/Props.sharedjmsapp</ApplicationProperties>";
        // The receiver gets the reference as a top-level element before ConnectionReference; the
        // sender gets it through sendConfig's extra slot.
        EventSource receiver = engine.start(new JMSQueueEventSource(), receiveConfig("Text", "props.orders", "")
                .replace("<ConnectionReference>", props + "<ConnectionReference>"));
        try {
            engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "props.orders", props),
                    "<OtherProperties><region>EMEA</region></OtherProperties><Body>x</Body>");
            XiNode event = engine.nextEvent();
            assertNotNull(event);
            // The region property must arrive in the event's OtherProperties element with the
            // value sent.
            assertEquals("EMEA", XiChild.getString(XiChild.getChild(event, ExpandedName.makeName("OtherProperties")), ExpandedName.makeName("region")));
        } finally {
            receiver.deactivate();
            receiver.destroy();
        }
    }
}
