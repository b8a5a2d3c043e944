package com.tibco.bw.sharedresource.bc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

	private static final File DATA = new File("../examples/data/bc").isDirectory() ? new File("../examples/data/bc")
			: new File("examples/data/bc");

	private static Broker broker;
	private static File folder;

	@BeforeClass
	public static void start() throws Exception {
		broker = Broker.start(0);
		folder = Files.createTempDirectory("bc").toFile();
		String connection = new String(Files.readAllBytes(new File(DATA, "B2BConnection.bcResource").toPath()), StandardCharsets.UTF_8)
				.replace("tcp://127.0.0.1:61616", broker.getUrl());
		write("B2BConnection", connection);
		write("Unknown", connection.replace("ppTransport=\"JMS\"", "ppTransport=\"SMTP\""));
		write("NoSchema", connection.replace("protocol=\"RosettaNet\"", "protocol=\"EDI\""));
	}

	private static void write(String name, String content) throws Exception {
		Files.write(new File(folder, name + ".bcResource").toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stop() throws Exception {
		broker.stop();
	}

	@Test
	public void startsOverJmsAndStops() throws Exception {
		BcConnectionSharedRecource connection = BcTestConnections.start(new File(folder, "B2BConnection.bcResource"));
		assertTrue(connection.isStarted());
		assertEquals("AX.BC", connection.getInstallationPrefix());
		BcConnectionAeInfo request = connection.getBcConnectionAeSchema().getAeInfo("BCInitiatorRequest");
		assertNotNull(request);
		assertTrue(connection.getBcConnectionAeSchema().getAePaths().toString(),
				connection.getBcConnectionAeSchema().getAePaths().contains("/tibco/public/class/ae/BC/RosettaNet/InitiatorRequest"));
		assertNotNull(connection.getB2bTransport());
		connection.stop(connection.getContext());
		assertTrue(!connection.isStarted());
	}

	@Test
	public void unknownTransportOrMissingSchemaFails() throws Exception {
		for (String name : new String[] {"Unknown", "NoSchema"}) {
			try {
				BcTestConnections.start(new File(folder, name + ".bcResource"));
				fail(name);
			} catch (BcConnectionSharedRecourceException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(name.equals("Unknown") ? "SMTP" : "guid/EDI"));
			}
		}
	}
}
