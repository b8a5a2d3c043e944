// Stand-in for the B2B server: on the JMS part's broker, prints the B2B messages it gets, answers initiator requests and sends responder requests and misc messages.
package stubs.server.b2b;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Listens on the queues the palette sends to under the installation's prefix (prefix.installation.*.INITIATOR.REQUEST,
 * RESPONDER.RESPONSE, MISC.>): prints each
 * message (destination, type, correlation id, fields); an initiator request (a destination ending
 * in INITIATOR.REQUEST) is answered on the matching INITIATOR.RESPONSE with the request's
 * correlation id, its fields, status 200 and the reply payload when one is set.
 */
public class B2BServer implements AutoCloseable {
	private final Connection connection;
	private final Session session;
	private final String root;
	private volatile String replyPayload;

	public B2BServer(String brokerUrl, String root) throws JMSException {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(brokerUrl);
		factory.setTrustedPackages(Arrays.asList("java.util", "java.lang"));
		this.connection = factory.createConnection();
		this.root = root;
		this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// what the palette sends: initiator requests, responder responses, misc messages
		// (not the misc messages it sends itself, which go to the same queues)
		MessageConsumer consumer = session.createConsumer(session.createQueue(
				root + ".*.INITIATOR.REQUEST," + root + ".*.RESPONDER.RESPONSE," + root + ".*.MISC.>"), "b2bServer IS NULL");
		consumer.setMessageListener(this::onMessage);
		connection.start();
	}

	/** The payload (an XML document as text) the server puts in its responses. */
	public void setReplyPayload(String payload) {
		this.replyPayload = payload;
	}

	@SuppressWarnings("unchecked")
	private void onMessage(Message message) {
		try {
			String destination = message.getJMSDestination().toString();
			Object fields = message instanceof ObjectMessage ? ((ObjectMessage) message).getObject() : message;
			System.out.println("B2BServer got " + destination + " type=" + message.getJMSType() + " correlation="
					+ message.getJMSCorrelationID() + " " + fields);
			if (destination.endsWith("INITIATOR.REQUEST") && fields instanceof Map) {
				Map<Object, Object> reply = new HashMap<Object, Object>((Map<Object, Object>) fields);
				reply.put("statusCode", Integer.valueOf(200));
				if (replyPayload != null) {
					reply.put("request", replyPayload);
				}
				String target = destination.substring(destination.indexOf(root)).replace("INITIATOR.REQUEST", "INITIATOR.RESPONSE");
				send(target, reply, message.getJMSType(), message.getJMSCorrelationID());
			}
		} catch (JMSException e) {
			System.out.println("B2BServer can't read a message: " + e);
		}
	}

	/** Sends a B2B message (its fields as a map) to the queue, with the protocol as its type. */
	public synchronized void send(String queue, Map<Object, Object> fields, String protocol, String correlationId) throws JMSException {
		ObjectMessage out = session.createObjectMessage(new HashMap<Object, Object>(fields));
		out.setJMSType(protocol);
		out.setJMSCorrelationID(correlationId);
		out.setBooleanProperty("b2bServer", true);
		// the palette's listeners select a request's operation by this property
		if (fields.get("operationID") != null) {
			out.setStringProperty("operationID", fields.get("operationID").toString());
		}
		session.createProducer(session.createQueue(queue)).send(out);
		System.out.println("B2BServer sent " + queue + " correlation=" + correlationId + " " + fields);
	}

	@Override
	public void close() throws JMSException {
		connection.close();
	}

	/**
	 * B2BServer [brokerUrl [prefix.installation [replyPayload.xml]]]: defaults tcp://127.0.0.1:61616
	 * and AX.BC.BC-Server; runs until stopped. "send QUEUE PROTOCOL key=value..." lines on standard
	 * input send a message (a responder request, a misc message) to root.QUEUE; a value is URL-encoded
	 * (%20 a space), or @file for a file's content.
	 */
	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "tcp://127.0.0.1:61616";
		String root = args.length > 1 ? args[1] : "AX.BC.BC-Server";
		B2BServer server = new B2BServer(url, root);
		if (args.length > 2) {
			server.setReplyPayload(new String(Files.readAllBytes(new File(args[2]).toPath()), StandardCharsets.UTF_8));
		}
		System.out.println("B2BServer on " + url + " listening under " + root);
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			if (words.length >= 3 && words[0].equals("send")) {
				Map<Object, Object> fields = new HashMap<Object, Object>();
				for (int i = 3; i < words.length; i++) {
					int eq = words[i].indexOf('=');
					if (eq > 0) {
						String value = words[i].substring(eq + 1);
						fields.put(words[i].substring(0, eq), value.startsWith("@")
								? new String(Files.readAllBytes(new File(value.substring(1)).toPath()), StandardCharsets.UTF_8)
								: java.net.URLDecoder.decode(value, "UTF-8"));
					}
				}
				server.send(root + "." + words[1], fields, words[2], "global");
			}
		}
		Thread.currentThread().join();
	}
}
