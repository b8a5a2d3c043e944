package com.tibco.bw.palette.bc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.palette.bc.model.bc.SendResponse;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.EventContext;
import com.tibco.bw.runtime.EventSource;
import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.bw.runtime.EventSourceFault;
import com.tibco.bw.runtime.ModulePropertyNotFoundException;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcTestConnections;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.processor.w3c.xs.W3cXmlSchemaParser;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.exceptions.SchemaExceptionThrower;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The activities and starters as the runtime-engine runner runs them, on the connection over
 * Rendezvous (B2BConnectionRV.bcResource; the test plays the B2B server on the in-process bus): Send
 * Request and its correlated response; each starter's configuration (receive-*.xmi) and output type
 * (receive-*.xsd), an event per message the server sends, the job's Send Response finding the event
 * under the starter's name, confirmed through the event context.
 */
public class BcJobsTest {

	private static final File DATA = new File("../examples/data/bc").isDirectory() ? new File("../examples/data/bc")
			: new File("examples/data/bc");
	private static final String ROOT = "AX.BC.BC-Server.RosettaNet.";
	private static final String OPERATION = "RN/3A4/Purchase Order Request";

	private static BcConnectionSharedRecource connection;
	private static TibrvRvdTransport server;
	private static final DomContext xml = new DomContext();

	@BeforeClass
	public static void connect() throws Exception {
		connection = BcTestConnections.start(new File(DATA, "B2BConnectionRV.bcResource"));
		server = new TibrvRvdTransport("7500", "", "tcp:7500");
	}

	@AfterClass
	public static void disconnect() throws Exception {
		server.destroy();
		connection.stop(connection.getContext());
	}

	/** Send Request: the request out on the bus, the response that names its closure back as the output. */
	@Test
	public void sendRequestGetsItsResponse() throws Exception {
		TibrvQueue requests = new TibrvQueue();
		new com.tibco.tibrv.TibrvListener(requests, (listener, msg) -> {
			try {
				TibrvMsg request = (TibrvMsg) msg.get("^data^");
				send("INITIATOR.RESPONSE", "messageId", request.get("messageId"), "operationID", OPERATION, "standardID", "RosettaNet",
						"closure", request.get("closure"), "statusCode", Integer.valueOf(200), "request", "<PurchaseOrderConfirmation/>");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, server, ROOT + "RosettaNet.INITIATOR.REQUEST", null);
		SendRequestNotificationActivity<Node> activity = sendRequest(connection);
		java.util.concurrent.CompletableFuture<java.io.Serializable> result = new java.util.concurrent.CompletableFuture<java.io.Serializable>();
		activity.execute(input("send-request-input.xml"), job("none", null), timeout -> result::complete);
		requests.timedDispatch(10);
		Node output = activity.postExecute(result.get(15, TimeUnit.SECONDS), job("none", null));
		assertTrue(text(output), text(output).contains("200") && text(output).contains(OPERATION));
	}

	/** Send Request on a connection that is not started: the activity's fault, nothing sent. */
	@Test
	public void sendRequestOnAStoppedConnectionFails() throws Exception {
		SendRequestNotificationActivity<Node> activity = sendRequest(new BcConnectionSharedRecource(connection.getContext()));
		try {
			activity.execute(input("send-request-input.xml"), job("none", null), timeout -> result -> { });
			fail();
		} catch (BCActivityException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("BW-BC-500035"));
		}
	}

	/** Send Request on a connection without the response's AE message (BCInitiatorResponse): the activity's fault. */
	@Test
	public void sendRequestWithoutResponseAeInfoFails() throws Exception {
		java.nio.file.Path folder = java.nio.file.Files.createTempDirectory("bc");
		String rv = new String(java.nio.file.Files.readAllBytes(new File(DATA, "B2BConnectionRV.bcResource").toPath()), "UTF-8");
		java.nio.file.Files.write(folder.resolve("NoResponse.bcResource"), rv.replaceAll(
				"(?s)<aeInfoList name=\"BCInitiatorResponse\".*?</aeInfoList>", "").getBytes("UTF-8"));
		BcConnectionSharedRecource noResponse = BcTestConnections.start(folder.resolve("NoResponse.bcResource").toFile());
		try {
			sendRequest(noResponse).execute(input("send-request-input.xml"), job("none", null), timeout -> result -> { });
			fail();
		} catch (BCActivityException e) {
			// the fault names what failed
		} finally {
			noResponse.stop(noResponse.getContext());
		}
	}

	/** Send Request over JMS when the broker refuses it (its memory is full) while the connection is up: the job ends with the fault. */
	@Test
	public void sendRequestTheBrokerRefusesEndsTheJob() throws Exception {
		stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
		broker.getService().getSystemUsage().setSendFailIfNoSpace(true);
		broker.getService().getSystemUsage().getMemoryUsage().setLimit(1);
		File resource = File.createTempFile("B2BConnection", ".bcResource");
		resource.deleteOnExit();
		java.nio.file.Files.write(resource.toPath(), new String(java.nio.file.Files.readAllBytes(new File(DATA, "B2BConnection.bcResource").toPath()),
				"UTF-8").replace("tcp://127.0.0.1:61616", broker.getUrl()).getBytes("UTF-8"));
		BcConnectionSharedRecource jms = BcTestConnections.start(resource);
		try {
			SendRequestNotificationActivity<Node> activity = sendRequest(jms);
			// the first request, which no server takes, fills the broker's memory
			activity.execute(input("send-request-input.xml"), job("none", null), timeout -> result -> { });
			java.util.concurrent.CompletableFuture<java.io.Serializable> result = new java.util.concurrent.CompletableFuture<java.io.Serializable>();
			activity.execute(input("send-request-input.xml"), job("none", null), timeout -> result::complete);
			try {
				activity.postExecute(result.get(15, TimeUnit.SECONDS), job("none", null));
				fail();
			} catch (BCActivityException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Usage Manager Memory Limit reached"));
			}
			// only the first request's listener is left on the response queue (the broker drops a closed consumer a little later)
			org.apache.activemq.broker.region.Destination responses = broker.getService().getDestination(
					new org.apache.activemq.command.ActiveMQQueue("AX.BC.BC-Server.RosettaNet.INITIATOR.RESPONSE"));
			for (int i = 0; i < 50 && responses.getConsumers().size() > 1; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, responses.getConsumers().size());
		} finally {
			jms.stop(jms.getContext());
			broker.stop();
		}
	}

	private static SendRequestNotificationActivity<Node> sendRequest(BcConnectionSharedRecource on) throws Exception {
		SendRequestNotificationActivity<Node> activity = new SendRequestNotificationActivity<Node>();
		activity.sendRequestNotification = (com.tibco.bw.palette.bc.model.bc.SendRequestNotification) load("send-request.xmi");
		activity.connectionSharedRecource = on;
		activity.setActivityContext(activityContext("send-request.xsd"));
		return activity;
	}

	/** A wildcard Receive Request's event, answered by Send Response in its job for the operation received. */
	@Test
	public void wildcardRequestIsAnsweredForItsOperation() throws Exception {
		ReceiveRequestNotificationEventSource<Node> source = new ReceiveRequestNotificationEventSource<Node>();
		source.receiveRequestNotification = (ReceiveRequestNotification) load("receive-request.xmi");
		source.receiveRequestNotification.setOperationName("*");
		BlockingQueue<Object[]> events = start(source, source.connectionSharedRecource = connection, "receive-request");
		TibrvQueue responses = new TibrvQueue();
		BlockingQueue<TibrvMsg> answered = new LinkedBlockingQueue<TibrvMsg>();
		new com.tibco.tibrv.TibrvListener(responses, (listener, msg) -> answered.add(msg), server, ROOT + "RosettaNet.RESPONDER.RESPONSE", null);
		send("RESPONDER.REQUEST", "messageId", "M-7", "operationID", OPERATION, "standardID", "RosettaNet",
				"tradingPartner", "Acme", "request", "<PurchaseOrderRequest xmlns=\"urn:example:po\"><orderId>PO-7</orderId></PurchaseOrderRequest>");
		Object[] event = events.poll(15, TimeUnit.SECONDS);
		assertNotNull(event);
		assertTrue(text((Node) event[0]), text((Node) event[0]).contains("PO-7"));

		SendResponseActivity<Node> activity = new SendResponseActivity<Node>();
		activity.sendResponse = (SendResponse) load("send-response.xmi");
		activity.connectionSharedRecource = connection;
		ProcessContext<Node> job = job("receive-request", (EventContext<Node>) event[1]);
		activity.setActivityContext(activityContext("send-response.xsd"));
		assertNull(activity.execute(input("send-response-input.xml"), job));
		responses.timedDispatch(10);
		TibrvMsg response = answered.poll(1, TimeUnit.SECONDS);
		assertNotNull(response);
		TibrvMsg data = (TibrvMsg) response.get("^data^");
		assertEquals(OPERATION, data.get("operationID"));
		assertTrue(String.valueOf(data.get("request")), String.valueOf(data.get("request")).contains("PurchaseOrderConfirmation"));
		((EventContext<Node>) event[1]).confirm();
		source.stop();
	}

	/** Send Response answering a request outside a Receive Request job: ERROR_REQUEST_IS_NOT_FOUND. */
	@Test
	public void sendResponseWithoutItsRequestFails() throws Exception {
		SendResponseActivity<Node> activity = new SendResponseActivity<Node>();
		activity.sendResponse = (SendResponse) load("send-response.xmi");
		activity.connectionSharedRecource = connection;
		activity.setActivityContext(activityContext("send-response.xsd"));
		try {
			activity.execute(input("send-response-input.xml"), job("other", null));
			fail();
		} catch (BCActivityException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("BW-BC-600012") && e.getMessage().contains("receive-request"));
		}
	}

	@Test
	public void receiveResponseEmitsTheResponse() throws Exception {
		ReceiveResponseEventSource<Node> source = new ReceiveResponseEventSource<Node>();
		source.receiveResponse = (com.tibco.bw.palette.bc.model.bc.ReceiveResponse) load("receive-response.xmi");
		BlockingQueue<Object[]> events = start(source, source.connectionSharedRecource = connection, "receive-response");
		send("INITIATOR.RESPONSE", "messageId", "M-8", "operationID", OPERATION, "standardID", "RosettaNet", "statusCode", Integer.valueOf(200),
				"request", "<PurchaseOrderConfirmation xmlns=\"urn:example:po\"><orderId>PO-8</orderId></PurchaseOrderConfirmation>");
		Object[] event = events.poll(15, TimeUnit.SECONDS);
		assertNotNull(event);
		assertTrue(text((Node) event[0]), text((Node) event[0]).contains("M-8") && text((Node) event[0]).contains("PO-8"));
		((EventContext<Node>) event[1]).confirm();
		source.stop();
	}

	/** Over JMS (a broker of its own, the stand-in server): a received response's payload moves from the AE header to body. */
	@Test
	public void receiveResponseOverJmsHasThePayloadInBody() throws Exception {
		stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
		File resource = File.createTempFile("B2BConnection", ".bcResource");
		resource.deleteOnExit();
		java.nio.file.Files.write(resource.toPath(), new String(java.nio.file.Files.readAllBytes(new File(DATA, "B2BConnection.bcResource").toPath()),
				"UTF-8").replace("tcp://127.0.0.1:61616", broker.getUrl()).getBytes("UTF-8"));
		BcConnectionSharedRecource jms = BcTestConnections.start(resource);
		try (stubs.server.b2b.B2BServer server = new stubs.server.b2b.B2BServer(broker.getUrl(), "AX.BC.BC-Server")) {
			ReceiveResponseEventSource<Node> source = new ReceiveResponseEventSource<Node>();
			source.receiveResponse = (com.tibco.bw.palette.bc.model.bc.ReceiveResponse) load("receive-response.xmi");
			BlockingQueue<Object[]> events = start(source, source.connectionSharedRecource = jms, "receive-response");
			java.util.Map<Object, Object> fields = new java.util.HashMap<Object, Object>();
			fields.put("messageId", "M-9");
			fields.put("operationID", OPERATION);
			fields.put("request", "<PurchaseOrderConfirmation xmlns=\"urn:example:po\"><orderId>PO-9</orderId></PurchaseOrderConfirmation>");
			server.send("AX.BC.BC-Server.RosettaNet.INITIATOR.RESPONSE", fields, "RosettaNet", "global");
			Object[] event = events.poll(15, TimeUnit.SECONDS);
			assertNotNull(event);
			Node body = xml.getFirstChildElementByName((Node) event[0], null, "body");
			assertTrue(text((Node) event[0]), body != null && text(body).contains("PO-9"));
			assertTrue(text((Node) event[0]), !text(xml.getFirstChildElementByName((Node) event[0], null, "BCInitiatorResponse")).contains("PO-9"));
			((EventContext<Node>) event[1]).confirm();
			source.stop();
		} finally {
			jms.stop(jms.getContext());
			broker.stop();
		}
	}

	@Test
	public void receiveMiscMsgEmitsTheMessage() throws Exception {
		ReceiveMiscMsgEventSource<Node> source = new ReceiveMiscMsgEventSource<Node>();
		source.receiveMiscMsg = (com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg) load("receive-misc-msg.xmi");
		BlockingQueue<Object[]> events = start(source, source.connectionSharedRecource = connection, "receive-misc-msg");
		send("MISC.PARTNERSTATUS", "tradingPartner", "Acme", "status", "OFFLINE");
		Object[] event = events.poll(15, TimeUnit.SECONDS);
		assertNotNull(event);
		assertTrue(text((Node) event[0]), text((Node) event[0]).contains("OFFLINE"));
		((EventContext<Node>) event[1]).confirm();
		source.stop();
	}

	/** Smart routing: a Receive Request with its routing id gets the requests sent for that owner only. */
	@Test
	public void smartRoutedRequestReachesItsOwnerOnly() throws Exception {
		ReceiveRequestNotificationEventSource<Node> source = new ReceiveRequestNotificationEventSource<Node>();
		source.receiveRequestNotification = (ReceiveRequestNotification) load("receive-request.xmi");
		source.receiveRequestNotification.setUseSmartRouting(true);
		source.receiveRequestNotification.setSmartRoutingId("node1");
		BlockingQueue<Object[]> events = start(source, source.connectionSharedRecource = connection, "receive-request");
		for (String owner : new String[] {"node2", "node1"}) {
			sendTo("AX.BC.BC-Server." + owner + ".RosettaNet.RosettaNet.RESPONDER.REQUEST", "messageId", "M-" + owner,
					"operationID", OPERATION, "standardID", "RosettaNet");
		}
		Object[] event = events.poll(15, TimeUnit.SECONDS);
		assertNotNull(event);
		assertTrue(text((Node) event[0]), text((Node) event[0]).contains("M-node1"));
		assertNull(events.poll(1, TimeUnit.SECONDS));
		source.stop();
	}

	/** The server's side: an AE message (its fields under ^data^) on the connection's subject. */
	private static void send(String subject, Object... fields) throws Exception {
		sendTo(ROOT + "RosettaNet." + subject, fields);
	}

	private static void sendTo(String subject, Object... fields) throws Exception {
		TibrvMsg data = new TibrvMsg();
		for (int i = 0; i < fields.length; i += 2) {
			data.add((String) fields[i], fields[i + 1]);
		}
		TibrvMsg msg = new TibrvMsg();
		msg.add("^data^", data);
		msg.setSendSubject(subject);
		server.send(msg);
	}

	/** The runner's part for an event source: its context (output type from name.xsd), init and start. */
	private static BlockingQueue<Object[]> start(EventSource<Node> source, Object connection, final String name) throws Exception {
		final ElementDefinition outputType = type(name + ".xsd");
		final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
		source.setEventSourceContext(new EventSourceContext<Node>() {
			public ProcessingContext<Node> getXMLProcessingContext() { return xml; }
			public String getEventSourceName() { return name; }
			public String getProcessName() { return "BcJobsTest"; }
			public ElementDefinition getEventSourceOutputType() { return outputType; }
			public void newEvent(Node output, EventContext<Node> context) { events.add(new Object[] {output, context}); }
			public void newEvent(EventSourceFault fault) { events.add(new Object[] {fault}); }
			public void registerModuleProperty(String property) { }
			public String getModuleProperty(String property) throws ModulePropertyNotFoundException {
				throw new ModulePropertyNotFoundException(property);
			}
		}, new ActivityLogger(name));
		source.init(EventSource.EventSourceKind.PROCESS_STARTER);
		source.start();
		return events;
	}

	private static ProcessContext<Node> job(final String starter, final EventContext<Node> event) {
		return new ProcessContext<Node>() {
			public ProcessingContext<Node> getXMLProcessingContext() { return xml; }
			public EventContext<Node> getEventContext(String name) { return name.equals(starter) ? event : null; }
		};
	}

	@SuppressWarnings("unchecked")
	private static ActivityContext<Node> activityContext(String xsd) throws Exception {
		final ElementDefinition inputType = type(xsd);
		ElementDefinition output = null;
		try (InputStream in = new FileInputStream(new File(DATA, xsd))) {
			for (ElementDefinition element : new W3cXmlSchemaParser().parse(null, in, null, SchemaExceptionThrower.SINGLETON).getElements()) {
				output = element.getLocalName().endsWith("Output") ? element : output;
			}
		}
		final ElementDefinition outputType = output;
		return (ActivityContext<Node>) java.lang.reflect.Proxy.newProxyInstance(BcJobsTest.class.getClassLoader(),
				new Class<?>[] {ActivityContext.class}, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getActivityInputType": return inputType;
					case "getActivityOutputType": return outputType;
					case "getXMLProcessingContext": return xml;
					case "getActivityName": return "SendResponse";
					case "getActivityLogger": return new ActivityLogger("SendResponse");
					default: return null;
					}
				});
	}

	private static EObject load(String xmi) {
		ResourceSetImpl set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		set.getPackageRegistry().put(BcPackage.eNS_URI, BcPackage.eINSTANCE);
		return set.getResource(URI.createFileURI(new File(DATA, xmi).getAbsolutePath()), true).getContents().get(0);
	}

	private static ElementDefinition type(String xsd) throws Exception {
		try (InputStream in = new FileInputStream(new File(DATA, xsd))) {
			return new W3cXmlSchemaParser().parse(null, in, null, SchemaExceptionThrower.SINGLETON).getElements().iterator().next();
		}
	}

	private static Node input(String file) throws Exception {
		try (InputStream in = new FileInputStream(new File(DATA, file))) {
			return ((Document) xml.newDocumentHandler().parse(new InputSource(in), null)).getDocumentElement();
		}
	}

	private static String text(Node node) {
		return node.getTextContent();
	}
}
