/*
 * Starts B2B connections from resource files that each differ in one setting, and checks their
 * start, update, stop and failure outcomes against an embedded JMS broker. The class-level setup
 * starts the broker, rewrites the example resource to use the broker's URL and writes the variants
 * into a temporary folder. Each test starts its variant through BcTestConnections, and tests that
 * get a running connection stop it again so no transport stays up into the next test. The
 * Rendezvous test writes its variants from a separate example resource instead.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.sharedresource.bc.runtime.transport.B2BListener;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.jms.Broker;

/**
 * The B2B connection as the runtime-engine runner builds it (BcTestConnections): its factory gets the model of
 * examples/data/bc/B2BConnection.bcResource (here pointed at a broker on a free port), parses the
 * AE schema and starts the JMS transport; a connection with an unknown transport, or without the
 * protocol's AE schema, fails to start.
 */
public class BcConnectionTest {

	/**
	 * This resolves the example data whether the tests run from the module folder or from its
	 * parent folder.
	 */
	private static final File DATA = new File("../examples/data/bc").isDirectory() ? new File("../examples/data/bc")
			: new File("examples/data/bc");

	private static Broker broker;
	private static File folder;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the broker choose its port, and getUrl gives the address it actually uses.
		broker = Broker.start(0);
		folder = Files.createTempDirectory("bc").toFile();
		// Every variant is derived from this text, so all of them point at this test's broker
		// rather than the fixed 61616 address.
		String connection = new String(Files.readAllBytes(new File(DATA, "B2BConnection.bcResource").toPath()), StandardCharsets.UTF_8)
				.replace("tcp://127.0.0.1:61616", broker.getUrl());
		write("B2BConnection", connection);
		// Each variant changes one setting: an unknown transport name, a protocol without an AE
		// schema, an empty JNDI URL, or a secured JMS connection with a trusted-certificate
		// element inserted before the imported operations.
		write("Unknown", connection.replace("ppTransport=\"JMS\"", "ppTransport=\"SMTP\""));
		write("NoSchema", connection.replace("protocol=\"RosettaNet\"", "protocol=\"EDI\""));
		write("NoUrl", connection.replaceAll("jmsJndiContextUrl=\"[^\"]*\"", "jmsJndiContextUrl=\"\""));
		write("BadCert", connection.replace("ppTransport=\"JMS\"", "ppTransport=\"JMS\" jmsSecured=\"true\"")
				.replace("<importedOperations", "<jmsTrustedJmsServerCertificates data=\"bm90IGEgY2VydGlmaWNhdGU=\"/><importedOperations"));
	}

	private static void write(String name, String content) throws Exception {
		Files.write(new File(folder, name + ".bcResource").toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stop() throws Exception {
		broker.stop();
	}

	@Test
	public void startsOverJmsUpdatesAndStops() throws Exception {
		BcConnectionSharedRecource connection = BcTestConnections.start(new File(folder, "B2BConnection.bcResource"));
		assertTrue(connection.isStarted());
		// The expected prefix and the InitiatorRequest AE path come from the example resource and
		// the AE schema embedded in it.
		assertEquals("AX.BC", connection.getInstallationPrefix());
		BcConnectionAeInfo request = connection.getBcConnectionAeSchema().getAeInfo("BCInitiatorRequest");
		assertNotNull(request);
		assertTrue(connection.getBcConnectionAeSchema().getAePaths().toString(),
				connection.getBcConnectionAeSchema().getAePaths().contains("/tibco/public/class/ae/BC/RosettaNet/InitiatorRequest"));
		assertNotNull(connection.getB2bTransport());
		// an update stops the running connection and starts one built from the configuration
		BcConnectionSharedRecource updated = (BcConnectionSharedRecource) new BcConnectionSharedRecourceFactory()
				.update(connection.getContext()).getResourceReferenceDescriptor().getResource();
		assertTrue(!connection.isStarted() && updated.isStarted());
		updated.stop(updated.getContext());
		assertTrue(!updated.isStarted());
	}

	/** The AE fields a starter's output lacks (receive-request.xsd has no standardID) are the ones its events leave out. */
	@Test
	public void fieldsTheOutputLacksAreFiltered() throws Exception {
		BcConnectionSharedRecource connection = BcTestConnections.start(new File(folder, "B2BConnection.bcResource"));
		try (java.io.InputStream in = new java.io.FileInputStream(new File(DATA, "receive-request.xsd"))) {
			// The first element declaration in receive-request.xsd serves as the starter output
			// that getFilter compares the AE fields against.
			org.genxdm.xs.components.ElementDefinition output = new org.genxdm.processor.w3c.xs.W3cXmlSchemaParser()
					.parse(null, in, null, org.genxdm.xs.exceptions.SchemaExceptionThrower.SINGLETON).getElements().iterator().next();
			java.util.List<String> filter = connection.getBcConnectionAeSchema().getAeInfo("BCResponderRequest").getFilter(output);
			assertTrue(filter.toString(), filter.contains("/standardID") && !filter.contains("/messageId"));
		} finally {
			// The connection is stopped in finally so that a failed assertion does not leave the
			// JMS transport connected.
			connection.stop(connection.getContext());
		}
	}

	/**
	 * An empty JNDI URL or a trusted certificate that does not decode: the connection starts, its JMS
	 * transport logs why it can't connect, is not available and keeps retrying until stopped.
	 */
	@Test
	public void emptyUrlOrBadCertificateLeavesTheTransportUnavailable() throws Exception {
		// Both variants run in one test, and the handler is attached before start because the
		// message must already be logged when start returns.
		for (String name : new String[] {"NoUrl", "BadCert"}) {
			final StringBuilder log = new StringBuilder();
			java.util.logging.Handler handler = new java.util.logging.Handler() {
				public void publish(java.util.logging.LogRecord record) { log.append(record.getMessage()).append('\n'); }
				public void flush() { }
				public void close() { }
			};
			java.util.logging.Logger logger = java.util.logging.Logger.getLogger(name); // held: loggers are weakly kept
			logger.addHandler(handler);
			BcConnectionSharedRecource connection = BcTestConnections.start(new File(folder, name + ".bcResource"));
			try {
				assertTrue(!connection.getB2bTransport().isAvailable());
				// NoUrl must log BW-BC-500041 and BadCert must log BW-BC-500042; the captured log
				// text becomes the failure message.
				assertTrue(log.toString(), log.toString().contains(name.equals("NoUrl") ? "BW-BC-500041" : "BW-BC-500042"));
			} finally {
				connection.stop(connection.getContext());
				// Removing the handler keeps the next iteration from appending to this run's
				// buffer.
				logger.removeHandler(handler);
			}
		}
	}

	/** Two listeners with their own smartIDs on a durable topic (ae:JMSMode="topic", ae:QoS="reliable"): each gets its subscription. */
	@Test
	public void listenersWithTheirOwnSmartIdsOnADurableTopic() throws Exception {
		String connection = new String(Files.readAllBytes(new File(folder, "B2BConnection.bcResource").toPath()), StandardCharsets.UTF_8);
		// The first content attribute is taken as the Base64 AE schema; if there is no match,
		// group throws an IllegalStateException.
		java.util.regex.Matcher schema = java.util.regex.Pattern.compile("content=\"([^\"]*)\"").matcher(connection);
		schema.find();
		String ae = new String(java.util.Base64.getDecoder().decode(schema.group(1)), StandardCharsets.UTF_8)
				.replace("ae:aeLocal=\"ResponderRequest\"", "ae:aeLocal=\"ResponderRequest\" ae:JMSMode=\"topic\" ae:QoS=\"reliable\"");
		// The edited schema is re-encoded in place, and the JNDI initial context factory is
		// replaced by the subclass below so that the topic connection gets a client ID.
		write("Durable", connection.replace(schema.group(1), java.util.Base64.getEncoder().encodeToString(ae.getBytes(StandardCharsets.UTF_8)))
				.replace("org.apache.activemq.jndi.ActiveMQInitialContextFactory", TopicClientIdContextFactory.class.getName()));
		BcConnectionSharedRecource durable = BcTestConnections.start(new File(folder, "Durable.bcResource"));
		try (java.io.InputStream in = new java.io.FileInputStream(new File(DATA, "receive-request.xsd"))) {
			org.genxdm.xs.components.ElementDefinition output = new org.genxdm.processor.w3c.xs.W3cXmlSchemaParser()
					.parse(null, in, null, org.genxdm.xs.exceptions.SchemaExceptionThrower.SINGLETON).getElements().iterator().next();
			BcConnectionAeInfo aeInfo = durable.getBcConnectionAeSchema().getAeInfo("BCResponderRequest");
			// isTopic and isDurable reflect the JMSMode and QoS attributes added to the schema
			// above.
			assertTrue(aeInfo.isTopic() && aeInfo.isDurable());
			// Each listener registers with its own smartID, and the test passes if both
			// registrations complete without an exception.
			for (String smartId : new String[] {"partnerA", "partnerB"}) {
				durable.getB2bTransport().addListener(new B2BListener<Object>("node", smartId, null, null, output, aeInfo,
						B2BTransport.FILTER_FIELD_ALL, null, smartId) {
					protected void onMessage(B2BMessageContext context, Object message) { }
					protected void onException(B2BMessageContext context, Object message, Exception exception) { }
				});
			}
		} finally {
			durable.stop(durable.getContext());
		}
	}

	/** ActiveMQ's naming, its topic connection factory giving a client ID (ActiveMQ's durable subscriptions need one). */
	public static class TopicClientIdContextFactory extends org.apache.activemq.jndi.ActiveMQInitialContextFactory {
		/**
		 * The superclass builds the named factory from the environment first, and this method only
		 * adjusts the result.
		 */
		protected org.apache.activemq.ActiveMQConnectionFactory createConnectionFactory(String name, java.util.Hashtable environment)
				throws java.net.URISyntaxException {
			org.apache.activemq.ActiveMQConnectionFactory factory = super.createConnectionFactory(name, environment);
			// Only the topic factory gets the client ID "bc"; every other named factory keeps
			// ActiveMQ's defaults.
			if (name.equals("TopicConnectionFactory")) {
				factory.setClientID("bc");
			}
			return factory;
		}
	}

	/** Over Rendezvous: the reliable, certified and distributed-queue transports open on the bus and close. */
	@Test
	public void startsOverRendezvousAndStops() throws Exception {
		String rv = new String(Files.readAllBytes(new File(DATA, "B2BConnectionRV.bcResource").toPath()), StandardCharsets.UTF_8);
		write("Reliable", rv);
		// Certified adds a CM name and a process-based ledger; Queue adds both of those plus a
		// distributed-queue name and one worker with weight 1 and 1 task.
		write("Certified", rv.replace("rvQualityService=\"Reliable\"", "rvQualityService=\"Certified\" rvLocalCmName=\"bc.cm\" rvUseProcessBasedLedger=\"true\""));
		write("Queue", rv.replace("rvQualityService=\"Reliable\"", "rvQualityService=\"Distributed-Queue\" rvLocalCmName=\"bc.cm\" "
				+ "rvUseProcessBasedLedger=\"true\" rvLocalDistributedQueueName=\"bc.dq\" rvWorkerWeight=\"1\" rvWorkerTasks=\"1\""));
		for (String name : new String[] {"Reliable", "Certified", "Queue"}) {
			BcConnectionSharedRecource connection = BcTestConnections.start(new File(folder, name + ".bcResource"));
			// Availability is checked right after start, for each quality of service in turn.
			assertTrue(name, connection.getB2bTransport().isAvailable());
			connection.stop(connection.getContext());
			assertTrue(name, !connection.isStarted());
		}
	}

	@Test
	public void unknownTransportOrMissingSchemaFails() throws Exception {
		for (String name : new String[] {"Unknown", "NoSchema"}) {
			try {
				BcTestConnections.start(new File(folder, name + ".bcResource"));
				// This is reached only if start returns, and fail then names the variant that
				// started.
				fail(name);
			} catch (BcConnectionSharedRecourceException e) {
				// The Unknown message must mention the SMTP transport, and the NoSchema message
				// must contain "guid/EDI".
				assertTrue(e.getMessage(), e.getMessage().contains(name.equals("Unknown") ? "SMTP" : "guid/EDI"));
			}
		}
	}
}
