/*
 * Runs SendMiscMsgActivity end to end against a live receiver in three tests: two over JMS, on a
 * queue and on a topic, through send, and one over Rendezvous. Each test first starts the
 * connection shared resource and subscribes the server side. Only then does it call execute, which
 * loads the activity's configuration from XMI, gives it a proxy ActivityContext, and runs it on
 * the parsed input. Subscribing before execute means a topic or Rendezvous message is not
 * published before anyone listens. Every test stops its transports and connection in a finally
 * block, even when an assertion fails.
 */
package com.tibco.bw.palette.bc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcTestConnections;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.genxdm.dom.DomContext;
import org.genxdm.processor.w3c.xs.W3cXmlSchemaParser;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.exceptions.SchemaExceptionThrower;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import stubs.server.jms.Broker;

/**
 * Send Misc Message as the runtime-engine runner runs it: the configuration send-misc-msg.xmi, its
 * connection B2BConnection.bcResource (on a broker of its own), the input type from
 * send-misc-msg.xsd and the input send-misc-msg-input.xml; the B2B server's side receives the
 * misc message on its queue (or topic), the AE fields and the payload in a map; over Rendezvous
 * (B2BConnectionRV.bcResource) on its subject of the in-process bus.
 */
public class SendMiscMsgActivityTest {

	/**
	 * Resolves the example data folder from either working directory: the module folder, through
	 * the parent path, or the repository root.
	 */
	private static final File DATA = new File("../examples/data/bc").isDirectory() ? new File("../examples/data/bc")
			: new File("examples/data/bc");

	@Test
	public void sendsTheNamedMiscMessage() throws Exception {
		send(false);
	}

	/** The AE message's type marked ae:JMSMode="topic" in the connection's AE schema: sent on the topic of that name. */
	@Test
	public void sendsTheMiscMessageOnItsTopic() throws Exception {
		send(true);
	}

	/** Over Rendezvous (B2BConnectionRV.bcResource): on the server's subject, with no operation field (a misc message has none). */
	@Test
	public void sendsTheMiscMessageOverRendezvous() throws Exception {
		// The Rendezvous connection needs no broker, so it is started straight from the shipped
		// resource file.
		BcConnectionSharedRecource connection = BcTestConnections.start(new File(DATA, "B2BConnectionRV.bcResource"));
		// Server-side transport with service 7500, the default network and daemon tcp:7500, so it
		// shares a daemon with the connection under test.
		TibrvRvdTransport server = new TibrvRvdTransport("7500", "", "tcp:7500");
		TibrvQueue queue = new TibrvQueue();
		TibrvMsg[] received = new TibrvMsg[1];
		// The callback keeps the message in a one-slot array because a lambda cannot assign a
		// local variable.
		new TibrvListener(queue, (listener, msg) -> received[0] = msg, server, "AX.BC.BC-Server.RosettaNet.RosettaNet.MISC.PARTNERSTATUS", null);
		try {
			execute(connection);
			// Waits up to 10 seconds for one event. If none comes, received[0] stays null and the
			// next line throws a NullPointerException.
			queue.timedDispatch(10);
			// The sent fields are nested in a message under the "^data^" field, not at the top
			// level.
			TibrvMsg data = (TibrvMsg) received[0].get("^data^");
			assertEquals("Acme", data.get("tradingPartner"));
			assertNull(data.get("operationID"));
		} finally {
			server.destroy();
			connection.stop(connection.getContext());
		}
	}

	@SuppressWarnings("unchecked")
	private void send(boolean topic) throws Exception {
		// The broker's address comes from getUrl, so the copied resource does not rely on the
		// fixed 61616 address in the shipped file.
		Broker broker = Broker.start(0);
		File folder = Files.createTempDirectory("bc").toFile();
		// The shipped resource is read, repointed at this broker, and written to a temporary
		// folder; the original file is left unchanged.
		String bcResource = new String(Files.readAllBytes(new File(DATA, "B2BConnection.bcResource").toPath()), StandardCharsets.UTF_8)
				.replace("tcp://127.0.0.1:61616", broker.getUrl());
		if (topic) {
			// The AE schema sits Base64-encoded in the first content="..." attribute. It is
			// decoded, PartnerStatus is marked as a topic, and it is encoded back in place.
			java.util.regex.Matcher schema = java.util.regex.Pattern.compile("content=\"([^\"]*)\"").matcher(bcResource);
			schema.find();
			String ae = new String(java.util.Base64.getDecoder().decode(schema.group(1)), StandardCharsets.UTF_8)
					.replace("ae:aeLocal=\"PartnerStatus\"", "ae:aeLocal=\"PartnerStatus\" ae:JMSMode=\"topic\"");
			bcResource = bcResource.replace(schema.group(1), java.util.Base64.getEncoder().encodeToString(ae.getBytes(StandardCharsets.UTF_8)));
		}
		Files.write(new File(folder, "B2BConnection.bcResource").toPath(), bcResource.getBytes(StandardCharsets.UTF_8));
		BcConnectionSharedRecource connection = BcTestConnections.start(new File(folder, "B2BConnection.bcResource"));
		ActiveMQConnectionFactory serverFactory = new ActiveMQConnectionFactory(broker.getUrl());
		// ActiveMQ deserializes an ObjectMessage body only from trusted packages; java.util and
		// java.lang cover the map and its string values.
		serverFactory.setTrustedPackages(java.util.Arrays.asList("java.util", "java.lang"));
		javax.jms.Connection server = serverFactory.createConnection();
		try {
			server.start();
			Session session = server.createSession(false, Session.AUTO_ACKNOWLEDGE);
			String name = "AX.BC.BC-Server.RosettaNet.MISC.PARTNERSTATUS";
			// The destination kind follows the flag, so the queue test cannot pass if the message
			// goes to a topic, and the reverse.
			javax.jms.MessageConsumer receiver = session.createConsumer(topic ? session.createTopic(name) : session.createQueue(name));
			// Confirms the connection read the edited schema before anything is sent, so a failure
			// here points at the schema, not at the send.
			assertEquals(topic, connection.getBcConnectionAeSchema().getAeInfo("BCPartnerStatus").isTopic());

			execute(connection);

			// receive returns null after 10000 ms, and assertNotNull turns that timeout into a
			// clear failure.
			ObjectMessage received = (ObjectMessage) receiver.receive(10000);
			assertNotNull(received);
			assertEquals("RosettaNet", received.getJMSType());
			// The body is a map of the AE fields that the input document filled in.
			Map<Object, Object> fields = (Map<Object, Object>) received.getObject();
			assertEquals("Acme", fields.get("tradingPartner"));
			assertEquals("ONLINE", fields.get("status"));
			assertEquals("partner status report", fields.get("request"));
		} finally {
			// Teardown runs in reverse order of setup: client connection, then the connection
			// under test, then the broker it uses.
			server.close();
			connection.stop(connection.getContext());
			broker.stop();
		}
	}

	/** The runner's part: send-misc-msg.xmi on the connection, its input type and input. */
	@SuppressWarnings("unchecked")
	private void execute(BcConnectionSharedRecource connection) throws Exception {
		SendMiscMsgActivity<Node> activity = new SendMiscMsgActivity<Node>();
		ResourceSetImpl set = new ResourceSetImpl();
		// Every file extension maps to the XMI factory, so the .xmi file loads without a
		// registered extension.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// Registering the package lets the XMI's namespace resolve to the generated SendMiscMsg
		// class.
		set.getPackageRegistry().put(BcPackage.eNS_URI, BcPackage.eINSTANCE);
		activity.sendMiscMsg = (SendMiscMsg) set.getResource(URI.createFileURI(new File(DATA, "send-misc-msg.xmi").getAbsolutePath()), true)
				.getContents().get(0);
		activity.connectionSharedRecource = connection;
		final DomContext xml = new DomContext();
		final ElementDefinition inputType;
		try (InputStream in = new FileInputStream(new File(DATA, "send-misc-msg.xsd"))) {
			// The schema's first element declaration serves as the activity's input type.
			inputType = new W3cXmlSchemaParser().parse(null, in, null, SchemaExceptionThrower.SINGLETON).getElements().iterator().next();
		}
		// The proxy answers only the four calls the activity makes here. It runs interface default
		// methods through a special-invocation handle bound to the proxy, and returns null for
		// every other abstract method.
		activity.setActivityContext((ActivityContext<Node>) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ActivityContext.class}, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getActivityInputType": return inputType;
					case "getXMLProcessingContext": return xml;
					case "getActivityName": return "SendMiscMsg";
					case "getActivityLogger": return new com.tibco.bw.runtime.ActivityLogger("SendMiscMsg");
					default: return method.isDefault() ? java.lang.invoke.MethodHandles.privateLookupIn(ActivityContext.class,
							java.lang.invoke.MethodHandles.lookup()).unreflectSpecial(method, ActivityContext.class).bindTo(proxy)
							.invokeWithArguments(args == null ? new Object[0] : args) : null;
					}
				}));
		// init runs after sendMiscMsg, the connection and the context are all set, since it can
		// read any of them.
		activity.init();
		Node input;
		try (InputStream in = new FileInputStream(new File(DATA, "send-misc-msg-input.xml"))) {
			// The input passed to execute is the root element of the parsed document, not the
			// document itself.
			input = ((Document) xml.newDocumentHandler().parse(new InputSource(in), null)).getDocumentElement();
		}
		// The process context is a lambda that returns the same DomContext the activity context
		// hands out.
		ProcessContext<Node> job = () -> xml;
		// A successful send returns null output here; a failure throws.
		assertNull(activity.execute(input, job));
	}
}
