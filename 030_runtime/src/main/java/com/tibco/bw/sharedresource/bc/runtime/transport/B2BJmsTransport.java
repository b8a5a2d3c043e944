/*
 * Provides a JMS transport for the connection shared resource. Outgoing payloads are encoded into
 * a map, carried in a persistent ObjectMessage, and sent to a queue or topic named from the
 * installation prefix, installation name and AE subject. Incoming traffic is received by one
 * AeListener per AE info; each owns a session and selector-based consumers and hands messages to
 * the inherited dispatchMessage. start loads configuration, builds a JNDI environment (with SSL
 * settings when secured) and connects. A failed connect or a JMS exception leads to a timer-driven
 * restore that retries every 30 seconds until the configured minutes run out. Registered
 * B2BListeners are kept per AE name in listenersByAeName, so AeListeners rebuilt after a reconnect
 * re-create their consumers.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecourceException;
import com.tibco.bw.sharedresource.bc.runtime.Resources;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.security.AXSecurityException;
import com.tibco.security.CertFactory;
import com.tibco.security.TIBCOSecurity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.codec.binary.Base64;
import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

/**
 * The transport registers itself as the ExceptionListener of both the queue and the topic
 * connection, so a broken connection is logged through onException and then handed to restore.
 */
public class B2BJmsTransport extends B2BTransport implements ExceptionListener {

	/**
	 * This is the period between reconnect attempts: scheduleAtFixedRate receives 30 * 1000 =
	 * 30000 ms.
	 */
	private static final int RECONNECT_INTERVAL_SECONDS = 30;

	/**
	 * Asynchronous sends use this text as their closure, and therefore as their JMSCorrelationID.
	 * Consumers created without a closure filter select exactly this correlation id.
	 */
	private static final String GLOBAL_VALUE = "global";
	private static final String CORRELATION_ID_PROPERTY = "JMSCorrelationID";
	private static final String JMS_TYPE_PROPERTY = "JMSType";
	/**
	 * When a filtered listener has no filter value, its selector matches the literal correlation
	 * id 'none' instead of an empty string.
	 */
	private static final String NO_FILTER_VALUE = "none";
	private static final String SMART_ID_PROPERTY = "smartID";
	private static final String OPERATION_ID_PROPERTY = "operationID";
	private static final String CLOSURE_TAG = "B2BClosure";
	private static final String SYSTEM_CLOSURE_TAG = "systemClosure";
	private static final String USER_CLOSURE_TAG = "userClosure";

	/**
	 * When true, onMessage acknowledges a message after dispatchMessage returns true. When false,
	 * onMessage never acknowledges.
	 */
	private boolean autoConfirm;
	private boolean autoCreateDestinations;
	/**
	 * The value is in minutes, and loadConfiguration raises it to at least 1.
	 * getReconnectTimeoutMillis converts it for the restore loop.
	 */
	private int reconnectMaxDuration;
	private String jndiContextFactory;
	private String jndiContextUrl;
	private String jndiUsername;
	private String jndiPassword;
	private String jmsUsername;
	private String jmsPassword;
	private String queueConnectionFactoryName;
	private String topicConnectionFactoryName;
	private boolean secured;
	private Collection<Map<String, String>> trustedCertificates;
	private boolean strongCiphersOnly;
	private boolean useTrace;
	private boolean verifyJmsServer;
	private String expectedServerHostName;
	/**
	 * Set true at the end of a successful connect and set false first thing in closeConnections.
	 * send refuses to work unless it reads true through isAvailable.
	 */
	private volatile boolean available;
	private InitialContext initialContext;
	private QueueConnectionFactory queueConnectionFactory;
	private TopicConnectionFactory topicConnectionFactory;
	private QueueConnection queueConnection;
	private TopicConnection topicConnection;
	/**
	 * Caches destinations by full name. connect replaces the map and closeConnections sets it to
	 * null, so lookups need a live connection.
	 */
	private Map<String, Destination> destinations;
	/**
	 * Created lazily by restore and cancelled and cleared either when retrying ends or by stop.
	 */
	private Timer restoreTimer;
	/**
	 * Holds the live AeListeners keyed by AE name. It is null while disconnected, so
	 * registerListener and unregisterListener then only update listenersByAeName.
	 */
	private Map<String, AeListener> aeListeners;
	/**
	 * Holds the registered listeners per AE name. Unlike aeListeners it survives reconnects, so
	 * new AeListeners can rebuild their consumers from it; start creates it and stop sets it to
	 * null.
	 */
	private Map<String, List<B2BListener<?>>> listenersByAeName;

	public B2BJmsTransport(BcConnectionSharedRecource bcConnectionSharedRecource) {
		super(bcConnectionSharedRecource);
	}

	/*
	 * OVERRIDDEN B2BTRANSPORT METHODS
	 */

	@Override
	public <N> B2BMessage<N> wrap(N payload, ProcessContext<N> processContext, ActivityLogger activityLogger, String ownerName,
			ElementDefinition xsdRootElement, String invokeAeName, String requestSmartId, String closureXPath, boolean syncSend, boolean journaled)
			throws Exception {

		// The payload is serialized to pretty-printed, escaped XML only when debug logging is on,
		// because streaming the whole tree costs time.
		if (activityLogger.isDebugEnabled()) {
			ProcessingContext<N> xmlProcessingContext = processContext.getXMLProcessingContext();
			StringWriter wrapperXml = new StringWriter();
			EscapingWriter escapingWriter = new EscapingWriter(wrapperXml);
			PrettyPrintFilter chain = new PrettyPrintFilter(escapingWriter);
			xmlProcessingContext.getModel().stream(payload, chain);
			activityLogger.debug(Resources.DEBUG_WRAP_MESSAGE, ownerName, wrapperXml.toString());
		}

		// The AE info named by invokeAeName supplies the keys under which the encoded map holds
		// the closure and the message id.
		BcConnectionAeInfo aeInfo = bcConnectionSharedRecource.getBcConnectionAeSchema().getAeInfo(invokeAeName);
		// The encoder turns the XML payload into a map. That map becomes the object body of the
		// JMS message in send.
		Map<Object,Object> encodedPayload = B2BJmsEncoder.create(payload, processContext.getXMLProcessingContext(), bcConnectionSharedRecource, xsdRootElement,
				invokeAeName, requestSmartId, closureXPath, syncSend, journaled).encode();

		// Setup closure
		String closure = null;
		// A synchronous send gets a closure built by wrapClosure from closureXPath, so a reply can
		// be matched through its correlation id.
		if (syncSend) {
			closure = wrapClosure(closureXPath, (String) encodedPayload.get(aeInfo.getClosureFld()));
		} else {
			// An asynchronous send uses "global", which the unfiltered consumers' selector
			// matches.
			closure = GLOBAL_VALUE;
		}

		// The constructor below receives the closure in its id slot and this message id in its
		// transactionId slot, so getId() later returns the closure.
		String messageId = (String) encodedPayload.get(aeInfo.getMessageIDFld());

		// Create B2B Message
		return new B2BJmsMessage<N>(processContext, activityLogger, ownerName, encodedPayload, closure, messageId, aeInfo);
	}

	/**
	 * Fails fast, naming the JNDI URL, when the transport is not available. Each call opens its
	 * own session and producer and closes both before returning.
	 */
	@Override
	public <N> void send(B2BMessage<N> b2bMessage) throws Exception {
		if (!isAvailable()) {
			LocalizedMessage sendError = new LocalizedMessage(Resources.ERROR_CREATE_JMS_TRANSPORT_IS_NOT_AVAILABLE_FOR_SENDING, jndiContextUrl);
			throw new Exception(sendError.toString());
		}

		// The cast assumes the message was created by wrap on this transport.
		B2BJmsMessage<?> b2bJMSMessage = (B2BJmsMessage<?>) b2bMessage;
		if (b2bMessage.getActivityLogger().isDebugEnabled()) {
			b2bMessage.getActivityLogger().debug(Resources.DEBUG_SEND_MESSAGE, b2bMessage.getOwnerName(), b2bJMSMessage.getPayload());
		}

		BcConnectionAeInfo aeInfo = b2bJMSMessage.getAeInfo();
		// Both variables start as null so the finally block closes only what was actually created.
		Session session = null;
		MessageProducer producer = null;
		try {
			// Get JMS destination
			Destination destination = getDestination(aeInfo);

			// Create JMS session & message
			session = (aeInfo.isTopic()) ? topicConnection.createSession(false, Session.CLIENT_ACKNOWLEDGE) : queueConnection.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			// setObject needs a Serializable value, so the payload is cast to HashMap. The
			// encoder's map must really be a HashMap, or this line throws ClassCastException.
			ObjectMessage message = session.createObjectMessage();
			message.setObject((HashMap<?, ?>) b2bJMSMessage.getPayload());
			// Setting JMSType to the protocol matters because unfiltered consumers select on
			// JMSType equal to this same protocol.
			message.setJMSType(bcConnectionSharedRecource.getProtocol());
			// The correlation id is the closure, either "global" or the wrapped closure XML.
			// Filtered consumers and resolveMessage read it back.
			message.setJMSCorrelationID(b2bJMSMessage.getId());

			// Send message
			producer = session.createProducer(destination);
			// Sent persistent with priority 3 and the default time to live, which JMS defines as
			// 0, meaning the message never expires.
			producer.send(message, DeliveryMode.PERSISTENT, 3, Message.DEFAULT_TIME_TO_LIVE);
		} catch (Exception ex) {
			// The stack trace goes to standard error, and the same exception is then rethrown
			// unchanged to the caller.
			ex.printStackTrace();
			throw ex;
		} finally {
			// The producer is closed before the session. Close failures are swallowed so that an
			// exception from the try block still reaches the caller.
			try {
				if (producer != null) {
					producer.close();
				}
			} catch (JMSException e) {
			}
			try {
				if (session != null) {
					session.close();
				}
			} catch (JMSException e) {
			}
		}

	}

	/**
	 * Maps an expression to a value taken from the received JMS message.
	 * "<<closureTransactionID>>" gives the correlation id, the AE's operation-ID field name gives
	 * the operationID string property, and anything else gives null.
	 */
	@Override
	protected String resolveMessage(BcConnectionAeInfo aeInfo, Object workingMessage, String expression) {
		ObjectMessage message = (ObjectMessage) workingMessage;
		// If reading the correlation id throws, control falls through to the operation-ID check
		// instead of returning.
		if (expression.equals("<<closureTransactionID>>")) {
			try {
				return message.getJMSCorrelationID();
			} catch (JMSException e) {
			}
		}
		// This is compared against the field name from the AE info, not a fixed literal, so each
		// AE can name its own operation field.
		if (expression.equals(aeInfo.getOperationIDFld())) {
			try {
				return message.getStringProperty(OPERATION_ID_PROPERTY);
			} catch (JMSException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * A fresh decoder is built for every message from the listener's processing context, element
	 * definition and AE info. It converts the JMS message back to a node and applies the
	 * listener's filter.
	 */
	@Override
	protected <N> N decodeMessage(B2BListener<N> listener, Object workingMessage) throws Exception {
		if (listener.getActivityLogger().isDebugEnabled()) {
			listener.getActivityLogger().debug(Resources.DEBUG_UNWRAP_MESSAGE, listener.getName(), workingMessage);
		}
		return new B2BJmsDecoder<N>(listener.getProcessingContext(), bcConnectionSharedRecource, listener.getElementDefinition(),
				listener.getAeInfo()).decode((Message) workingMessage, listener.getFilter());
	}

	/**
	 * Requires start to have run, since listenersFor uses listenersByAeName. When connected, the
	 * matching AeListener creates or reuses a consumer right away. The listener is also always
	 * recorded per AE name so it is restored after a reconnect.
	 */
	@Override
	protected <N> void registerListener(B2BListener<N> listener) throws Exception {
		if (aeListeners != null) {
			AeListener aeListener = aeListeners.get(listener.getAeInfo().getName());
			if (aeListener != null) {
				aeListener.addListener(listener);
			}
		}
		listenersFor(listener.getAeInfo().getName()).add(listener);
	}

	/**
	 * Undoes registerListener in the reverse order. When an AeListener exists, its consumer
	 * bookkeeping is updated as well.
	 */
	@Override
	protected <N> void unregisterListener(B2BListener<N> listener) throws Exception {
		listenersFor(listener.getAeInfo().getName()).remove(listener);
		if (aeListeners != null) {
			AeListener aeListener = aeListeners.get(listener.getAeInfo().getName());
			if (aeListener != null) {
				aeListener.removeListener(listener);
			}
		}
	}

	/**
	 * Synchronized on the transport, as are stop, restore and the restore task, so connecting and
	 * disconnecting never overlap.
	 */
	@Override
	public synchronized void start(SharedResourceContext context) throws BcConnectionSharedRecourceException {

		context.getSharedResourceLogger().info(Resources.INFO_START_TRANSPORT, context.getSharedResourceName());
		// Configuration is reloaded on every start, so changed settings take effect on the next
		// start.
		loadConfiguration(context);
		// Each start begins with an empty registry of listeners per AE name.
		listenersByAeName = new HashMap<String, List<B2BListener<?>>>();

		try {
			// connect throws BcConnectionSharedRecourceException for a missing factory or URL,
			// certificate failures, naming failures and JMS failures. All of these lead into
			// restore mode below.
			connect();
		} catch (BcConnectionSharedRecourceException ex) {
			// Connection failure - enter restore mode
			bcConnectionSharedRecource.getContext().getSharedResourceLogger()
					.error(Resources.ERROR_JMS_CONNECTION_INITIALIZATION,
							bcConnectionSharedRecource.getContext().getSharedResourceName(),
							ex.getClass().getName(), ex.getMessage());
			// The full stack trace is captured into a string only when debug logging is enabled.
			if (bcConnectionSharedRecource.getContext().getSharedResourceLogger().isDebugEnabled()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ex.printStackTrace(new PrintStream(baos));
				bcConnectionSharedRecource.getContext().getSharedResourceLogger()
						.debug(Resources.DEBUG_EXCEPTION,
								baos.toString());
			}
			// restore does nothing unless the transport is available. Setting the flag lets it
			// run, and closeConnections inside restore sets it back to false at once.
			available = true; // Hack to allow us to execute restore
			// Returns immediately after scheduling, so start succeeds even though the transport is
			// still disconnected.
			restore();
		}
	}

	/**
	 * The restore timer is cancelled before connections are closed, so no retry can reconnect
	 * after stop.
	 */
	@Override
	public synchronized void stop(SharedResourceContext context) throws BcConnectionSharedRecourceException {
		context.getSharedResourceLogger().info(Resources.INFO_STOP_TRANSPORT, context.getSharedResourceName());

		// Cancel restore timer
		if (restoreTimer != null) {
			restoreTimer.cancel();
			restoreTimer = null;
		}

		// Closes the AeListeners and connections and marks the transport unavailable.
		closeConnections();
		// The registry is discarded, so listeners must register again after the next start.
		listenersByAeName.clear();
		listenersByAeName = null;
	}

	/**
	 * The field is volatile as well, so reads outside the lock also see the latest value.
	 */
	@Override
	public synchronized boolean isAvailable() {
		return available;
	}

	/**
	 * After closeConnections makes the transport unavailable, later calls do nothing until a
	 * connect succeeds. A second onException, from the other connection or from the delayed
	 * starter, therefore schedules no extra task.
	 */
	public synchronized void restore() {
		// Check if currently available
		if (isAvailable()) {
			// Close any existing connections
			closeConnections();

			// Start restoring on another thread
			if (restoreTimer == null) {
				// new Timer(String) creates a non-daemon thread, and the existing timer is reused
				// if one is still present.
				restoreTimer = new Timer("B2BJmsTransport Restore Thread");
			}

			// The first attempt runs immediately because its start time is new Date(); later
			// attempts follow every 30 seconds.
			restoreTimer.scheduleAtFixedRate(new TimerTask() {
				// Captured when the task is created, so the timeout covers all attempts together,
				// not each single attempt.
				private long startTime = System.currentTimeMillis();

				@Override
				public void run() {
					// Locking the transport keeps an attempt from interleaving with start, stop or
					// another restore call.
					synchronized (B2BJmsTransport.this) {
						// We only want to continue looping if we still have
						// time on the clock
						if (System.currentTimeMillis() - startTime > getReconnectTimeoutMillis()) {
							// Both the task and its timer are cancelled, and the field is cleared
							// so a later restore creates a new timer.
							cancel();
							restoreTimer.cancel();
							restoreTimer = null;
							bcConnectionSharedRecource.getContext().getSharedResourceLogger().error(Resources.ERROR_TIME_IS_UP_FOR_RECONNECTIONG_ATTEMPTS,
									bcConnectionSharedRecource.getContext().getSharedResourceName(), jndiContextUrl);
						} else {
							bcConnectionSharedRecource.getContext().getSharedResourceLogger().info(Resources.INFO_ATTEMPTING_TO_RECONNECT,
									bcConnectionSharedRecource.getContext().getSharedResourceName(), jndiContextUrl);
							try {
								// On success connect sets available to true and calls activate.
								connect();
								// If the connect call was successful
								// (i.e. no exception),
								// we're done trying to reconnect
								cancel();
								// Cancelling stops further attempts once connected. The timer
								// thread is let go by clearing the field.
								restoreTimer.cancel();
								restoreTimer = null;
								bcConnectionSharedRecource.getContext().getSharedResourceLogger().info(Resources.INFO_RECONNECTING_SUCCESSFULLY,
										bcConnectionSharedRecource.getContext().getSharedResourceName(), jndiContextUrl);
							} catch (BcConnectionSharedRecourceException ex) {
								// Continue looping...
								bcConnectionSharedRecource
										.getContext()
										.getSharedResourceLogger()
										.error(Resources.ERROR_RECONNECTING_FAILED,
												bcConnectionSharedRecource.getContext().getSharedResourceName(),
												jndiContextUrl, ex.getMessage());
							}
						}
					}
				}
			}, new Date(), RECONNECT_INTERVAL_SECONDS * 1000);
		}
	}

	/*
	 * PRIVATE METHODS
	 */

	private long getReconnectTimeoutMillis() {
		// Converts minutes to milliseconds; the 60L literal makes the multiplication use long
		// arithmetic. For example, 5 minutes gives 5 * 60 * 1000 = 300000.
		return (reconnectMaxDuration * 60L) * 1000;
	}

	private synchronized Destination getDestination(BcConnectionAeInfo destAeInfo) throws Exception {
		String actualTopicName = bcConnectionSharedRecource.getInstallationPrefix() + "." + bcConnectionSharedRecource.getInstallationName() + "."
				+ destAeInfo.getSubject();
		Destination destination = destinations.get(actualTopicName);
		if (destination == null) {
			if (autoCreateDestinations) {
				// The topic connection's session is used for queues too, since a JMS 1.1 Session
				// can create either kind of destination by name.
				Session session = topicConnection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
				try {
					if (destAeInfo.isTopic()) {
						destination = session.createTopic(actualTopicName);
					} else {
						destination = session.createQueue(actualTopicName);
					}
				} catch (JMSException e) {
					// The provider's error text is kept in the localized message, but the original
					// JMSException is not attached as a cause.
					LocalizedMessage sendError = new LocalizedMessage(Resources.ERROR_CREATE_JMS_DESTINATION, actualTopicName, e.getMessage());
					throw new Exception(sendError.toString());
				}
				// The temporary session only names the destination, so it is closed right after
				// creation.
				session.close();
			} else { // Use JNDI context.
				// Without auto-creation, the full name must already be bound in the JNDI context.
				try {
					// Find destination using InitialContext
					destination = (Destination) initialContext.lookup(actualTopicName);
				} catch (NamingException e) {
					LocalizedMessage sendError = new LocalizedMessage(Resources.ERROR_FIND_JMS_DESTINATION, actualTopicName, e.getMessage());
					throw new Exception(sendError.toString());
				}
			}
			// Only non-null results are cached, so a lookup that returns null is tried again next
			// time.
			if (destination != null) {
				destinations.put(actualTopicName, destination);
			}
		}
		return destination;
	}

	/*
	 * LISTENER IMPLEMENTATION METHODS
	 */
	
	@Override
	public void onException(JMSException exception) {
		// Called by the provider for either connection, and directly by the delayed starter when a
		// connection fails to start. It logs the failure and hands over to restore.
		bcConnectionSharedRecource.getContext().getSharedResourceLogger()
		.error(Resources.ERROR_JMS_DISCONNECTED,
				bcConnectionSharedRecource.getContext().getSharedResourceName(),
				exception.getClass().getName(), exception.getMessage());
		if (bcConnectionSharedRecource.getContext().getSharedResourceLogger().isDebugEnabled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			exception.printStackTrace(new PrintStream(baos));
			bcConnectionSharedRecource.getContext().getSharedResourceLogger()
					.debug(Resources.DEBUG_EXCEPTION,
							baos.toString());
		}
		// Only the first call while available tears down and schedules reconnection; later calls
		// find available false.
		restore();
	}

	/*
	 * INTERNAL CLASSES
	 */

	@SuppressWarnings("rawtypes")
	private class AeListener implements MessageListener {

		/**
		 * One AeListener exists per AE info for each connection cycle. It is built in
		 * createAeListeners and closed in closeAeListeners, and it serves as the MessageListener
		 * of all its consumers.
		 */
		private BcConnectionAeInfo aeInfo;
		/**
		 * A single CLIENT_ACKNOWLEDGE session serves every consumer of this AE. onMessage
		 * acknowledges through the messages it receives.
		 */
		private Session session;
		/**
		 * Consumers shared by unfiltered listeners, one per smartId, each living until the last
		 * listener with that smartId is removed.
		 */
		private Map<String, MessageConsumer> consumersBySmartId;
		/**
		 * Holds one consumer per closure-filtered listener, keyed by the filter value.
		 */
		private Map<String, MessageConsumer> consumersByFilter;
		private Destination destination;
		/**
		 * Only unfiltered listeners are recorded here; the count decides when a shared consumer is
		 * closed.
		 */
		private Map<String, List<B2BListener<?>>> listenersBySmartId;

		/**
		 * Resolves the destination first, then opens the session, then adds every listener already
		 * registered for this AE name. This is how consumers come back after a reconnect.
		 */
		public AeListener(BcConnectionAeInfo aeInfo) throws BcConnectionSharedRecourceException {
			this.consumersBySmartId = new HashMap<String, MessageConsumer>();
			this.consumersByFilter = new HashMap<String, MessageConsumer>();
			listenersBySmartId = new HashMap<String, List<B2BListener<?>>>();
			this.aeInfo = aeInfo;

			// Errors from getDestination, including naming and creation failures, are rewrapped so
			// callers see one exception type.
			try {
				// Find destination
				destination = getDestination(aeInfo);
			} catch (Exception ex) {
				LocalizedMessage reason = new LocalizedMessage(Resources.ERROR_CAUSE_BY, ex.getMessage());
				throw new BcConnectionSharedRecourceException(reason, ex);
			}

			try {
				// Create JMS session
				session = (aeInfo.isTopic()) ? topicConnection.createSession(false, Session.CLIENT_ACKNOWLEDGE) : queueConnection.createSession(false,
						Session.CLIENT_ACKNOWLEDGE);

				// Setup listeners
				for (Iterator<B2BListener<?>> i = listenersFor(aeInfo.getName()).iterator(); i.hasNext();) {
					// addListener also stores the listener in listenersBySmartId, so the registry
					// and this AeListener agree after a rebuild.
					B2BListener<?> listener = i.next();
					addListener(listener);
				}

			} catch (JMSException ex) {
				// JMS failures get their own message; other failures keep their text under the
				// generic cause message.
				LocalizedMessage reason = new LocalizedMessage(Resources.ERROR_CREATE_JMS_LISTENER_SESSION_ERROR);
				throw new BcConnectionSharedRecourceException(reason, ex);
			} catch (Exception ex) {
				LocalizedMessage reason = new LocalizedMessage(Resources.ERROR_CAUSE_BY, ex.getMessage());
				throw new BcConnectionSharedRecourceException(reason, ex);
			}

		}

		/**
		 * A listener counts as filtered only when its filter field is exactly
		 * "<<closureTransactionID>>". Such listeners select a single correlation id, while all
		 * others share consumers by smartId.
		 */
		public synchronized <N> void addListener(B2BListener<N> listener) throws Exception {

			// Check if message consumer exists
			boolean hasFilter = (listener.getFilterField() != null && listener.getFilterField().equals("<<closureTransactionID>>"));
			// A filtered listener always gets a new consumer. An unfiltered one gets a consumer
			// only if none exists yet for its smartId.
			boolean createConsumer = (hasFilter) ? true : (consumersBySmartId.get(listener.getSmartId()) == null);

			if (createConsumer) {
				StringBuilder filter = new StringBuilder();
				MessageConsumer consumer = null;

				// For filter value "abc" the selector starts with "JMSCorrelationID = 'abc'". For
				// an unfiltered listener with protocol P it starts with "JMSCorrelationID =
				// 'global' AND JMSType = 'P'".
				if (hasFilter) {
					filter.append(CORRELATION_ID_PROPERTY);
					filter.append(" = '");
					filter.append((listener.getFilterValue() == null) ? NO_FILTER_VALUE : listener.getFilterValue());
					filter.append("'");
				} else {
					filter.append(CORRELATION_ID_PROPERTY);
					filter.append(" = '");
					filter.append(GLOBAL_VALUE);
					filter.append("' AND ");
					filter.append(JMS_TYPE_PROPERTY);
					filter.append(" = '");
					filter.append(bcConnectionSharedRecource.getProtocol());
					filter.append("'");
				}
				// With smartId "S1" the clause " AND smartID = 'S1'" is appended. A null or empty
				// smartId adds nothing, so the consumer accepts any smartID.
				if (listener.getSmartId() != null && !"".equals(listener.getSmartId())) {
					filter.append(" AND ");
					filter.append(SMART_ID_PROPERTY);
					filter.append(" = '");
					filter.append(listener.getSmartId());
					filter.append("'");
				}

				if (aeInfo.isTopic()) {
					if (aeInfo.isDurable()) {
						Topic topic = (Topic) destination;
						// The durable subscription name is built from the app node, the topic and the
						// consumer's key (its filter value, else its smartId). Each consumer therefore
						// keeps its own subscription, and it persists across reconnects.
						String subscriberName = listener.getAppNodeName() + "-" + topic.getTopicName() + "-"
								+ (hasFilter ? listener.getFilterValue() : listener.getSmartId());
						// noLocal is false, so the subscriber also receives messages published
						// through this same topic connection, which send uses for topics.
						consumer = session.createDurableSubscriber(topic, subscriberName, filter.toString(), false);
					} else {
						// A non-durable topic consumer with the same selector, also with noLocal
						// false.
						consumer = session.createConsumer((Topic) destination, filter.toString(), false);
					}
				} else {
					// A queue consumer takes only the selector; queues have no noLocal flag.
					consumer = session.createConsumer(destination, filter.toString());
				}
				// Every consumer of this AE reports to the same onMessage, which reads the smartID
				// property to tell them apart.
				consumer.setMessageListener(this);

				// Add consumer
				if (hasFilter) {
					// Keyed by filter value, which removeListener uses to find and close this
					// consumer.
					consumersByFilter.put(listener.getFilterValue(), consumer);
				} else {
					// Keyed by smartId, where null and empty are separate keys.
					consumersBySmartId.put(listener.getSmartId(), consumer);
				}
			}
			// Filtered listeners are not counted, because their consumer belongs to them alone and
			// is closed directly.
			if (!hasFilter) {
				getListeners(listener.getSmartId()).add(listener);
			}
		}

		/**
		 * This mirrors addListener. A filtered listener's consumer is closed (its durable
		 * subscription ended) at once, while a shared smartId consumer is closed only when the
		 * last listener for that smartId is removed.
		 */
		public synchronized <N> void removeListener(B2BListener<N> listener) {

			// The filtered or unfiltered decision is made the same way as in addListener, so each
			// listener finds the map it was stored in.
			boolean hasFilter = (listener.getFilterField() != null && listener.getFilterField().equals("<<closureTransactionID>>"));

			if (hasFilter) { // Remove consumer that was originally created for
								// the filtered listener
				try {
					// The consumer is closed before unsubscribing, because JMS does not allow
					// removing a durable subscription while its subscriber is still active.
					consumersByFilter.remove(listener.getFilterValue()).close();
					// A filtered listener's durable subscription ends with it, so none is left per reply.
					if (aeInfo.isTopic() && aeInfo.isDurable()) {
						// This rebuilds the subscription name that addListener used for filtered
						// listeners: app node, topic name and filter value.
						session.unsubscribe(listener.getAppNodeName() + "-" + ((Topic) destination).getTopicName() + "-"
								+ listener.getFilterValue());
					}
				} catch (JMSException e) {
				}
			} else { // Remove listener from the list.
				// With two listeners for smartId S1, removing the first leaves the shared consumer
				// open; removing the second closes it.
				getListeners(listener.getSmartId()).remove(listener);
				if (getListeners(listener.getSmartId()).isEmpty()) {
					// Remove consumer
					try {
						// Close errors are ignored, and the map entry is dropped in either case.
						consumersBySmartId.get(listener.getSmartId()).close();
					} catch (JMSException e) {
					}
					consumersBySmartId.remove(listener.getSmartId());
				}
			}
		}

		/**
		 * Filtered consumers are closed first, then the shared smartId consumers, then the
		 * session. No durable subscription is unsubscribed here.
		 */
		public synchronized void close() {
			try {
				for (Iterator<MessageConsumer> i = consumersByFilter.values().iterator(); i.hasNext();) {
					i.next().close();
				}
				consumersByFilter.clear();
				for (Iterator<MessageConsumer> i = consumersBySmartId.values().iterator(); i.hasNext();) {
					MessageConsumer consumer = i.next();
					consumer.close();
				}
				consumersBySmartId.clear();
				session.close();
				session = null;
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Creates and stores an empty list on first use, so callers never receive null.
		 */
		private List<B2BListener<?>> getListeners(String smartId) {
			List<B2BListener<?>> listeners = listenersBySmartId.get(smartId);
			if (listeners == null) {
				listeners = new ArrayList<B2BListener<?>>();
				listenersBySmartId.put(smartId, listeners);
			}
			return listeners;
		}

		/**
		 * @param message
		 *            as javax.jms.Message
		 * 
		 */
		public void onMessage(Message message) {
			// Starts as empty so a missing or unreadable smartID property still dispatches under
			// "".
			String smartID = "";
			// Only ObjectMessages are handled. Any other message type is logged as an error and
			// returned without dispatch or acknowledgement.
			if (message instanceof ObjectMessage) {
				try {
					smartID = message.getStringProperty(SMART_ID_PROPERTY);
					smartID = (smartID == null) ? "" : smartID;
				} catch (JMSException e) {
					bcConnectionSharedRecource.getContext().getSharedResourceLogger()
							.warn(Resources.WARN_GET_SMART_ID_FROM_JMS_MESSAGE,
									e.getMessage());
				}
			} else {
				bcConnectionSharedRecource.getContext().getSharedResourceLogger()
						.error(Resources.ERROR_RECEIVED_JMS_MESSAGE_TYPE,
								message.getClass().getSimpleName());
				return;
			}
			// The context bundles this transport and the raw message for the dispatch call.
			B2BJmsMessageContext messageContext = new B2BJmsMessageContext(B2BJmsTransport.this, message);
			// Acknowledgement happens only when dispatch reports true and autoConfirm is set. In
			// CLIENT_ACKNOWLEDGE mode, acknowledge() also confirms every earlier message consumed
			// by this session.
			if (B2BJmsTransport.this.dispatchMessage(aeInfo, messageContext, message, smartID) && B2BJmsTransport.this.autoConfirm) {
				try {
					message.acknowledge();
					if (bcConnectionSharedRecource.getContext().getSharedResourceLogger().isDebugEnabled()) {
						B2BJmsTransport.this.bcConnectionSharedRecource.getContext().getSharedResourceLogger()
								.debug(Resources.DEBUG_AUTO_CONFIRM_MESSAGE, message);
					}
				} catch (JMSException e) {
					bcConnectionSharedRecource.getContext().getSharedResourceLogger()
							.error(Resources.ERROR_AUTO_CONFIRM_JMS_MESSAGE, e.getMessage());
				}
			} else {
				// Otherwise the message stays unacknowledged here, and only a debug line is
				// written.
				if (bcConnectionSharedRecource.getContext().getSharedResourceLogger().isDebugEnabled()) {
					B2BJmsTransport.this.bcConnectionSharedRecource.getContext().getSharedResourceLogger()
							.debug(Resources.DEBUG_IGNORE_CONFIRM_MESSAGE, message);
				}
			}
		}
	}

	/**
	 * Carries the encoded map and routing data from wrap to send. As wrap calls it, id holds the
	 * closure used as JMSCorrelationID, and transactionId holds the message id from the encoded
	 * payload.
	 */
	private class B2BJmsMessage<N> implements B2BMessage<N> {

		private ActivityLogger activityLogger;
		private ProcessContext<N> processContext;
		private Map<Object, Object> payload;
		private String id;
		private String transactionId;
		private BcConnectionAeInfo aeInfo;
		private String ownerName;

		/**
		 * Only stores references. The map is passed on as is, not copied.
		 */
		public B2BJmsMessage(ProcessContext<N> processContext, ActivityLogger activityLogger, String ownerName, Map<Object, Object> payload, String id,
				String transactionId, BcConnectionAeInfo aeInfo) {
			this.activityLogger = activityLogger;
			this.processContext = processContext;
			this.payload = payload;
			this.id = id;
			this.transactionId = transactionId;
			this.aeInfo = aeInfo;
			this.ownerName = ownerName;
		}

		public String getId() {
			return id;
		}

		public String getTransactionId() {
			return transactionId;
		}

		public Map<Object, Object> getPayload() {
			return payload;
		}

		public BcConnectionAeInfo getAeInfo() {
			return aeInfo;
		}

		public ProcessContext<N> getProcessContext() {
			return processContext;
		}

		public ActivityLogger getActivityLogger() {
			return activityLogger;
		}

		public String getOwnerName() {
			return ownerName;
		}
	}

	/*
	 * CONFIGURATION VALIDATION AND LOADERS
	 */

	private void loadConfiguration(SharedResourceContext context) {
		// The Boolean and Integer casts unbox the values, so these settings must be present or a
		// NullPointerException follows.
		autoConfirm = (Boolean) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_AUTO_CONFIRM);
		autoCreateDestinations = (Boolean) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_AUTO_CREATE_DESTINATIONS);
		reconnectMaxDuration = (Integer) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_RECONNECT_MAX_DURATION);
		// A configured value of 0 or -5 becomes 1 minute.
		reconnectMaxDuration = (reconnectMaxDuration < 1) ? 1 : reconnectMaxDuration; // Minimum
																						// duration
																						// is
																						// one
																						// minute.
		jndiContextFactory = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_CONTEXT_FACTORY);
		jndiContextUrl = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_CONTEXT_URL);
		jndiUsername = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_USERNAME);
		jndiPassword = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_JNDI_PASSWORD);
		// The stored value is decrypted through the shared resource context before use; the same
		// is done for the JMS password below.
		jndiPassword = context.getDecryptedPasswordValue(jndiPassword);
		jmsUsername = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_JMS_USERNAME);
		jmsPassword = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_JMS_PASSWORD);
		jmsPassword = context.getDecryptedPasswordValue(jmsPassword);
		queueConnectionFactoryName = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_QUEUE_CONNECTION_FACTORY);
		topicConnectionFactoryName = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_TOPIC_CONNECTION_FACTORY);
		secured = (Boolean) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_SECURED);
		// SSL settings are read only when secured. Otherwise the fields keep whatever an earlier
		// start left in them, and createJndiEnvironment does not read them.
		if (secured) {
			trustedCertificates = getTrustedCertificates(context);
			strongCiphersOnly = (Boolean) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_STRONG_CIPHERS_ONLY);
			useTrace = (Boolean) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_USE_TRACE);
			verifyJmsServer = (Boolean) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_VERIFY_JMS_SERVER);
			expectedServerHostName = (String) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_EXPECTED_JMS_SERVER_HOST_NAME);
		}
	}

	/**
	 * Each map in the collection is expected to hold a Base64-encoded certificate under the key
	 * "data".
	 */
	private Collection<Map<String, String>> getTrustedCertificates(SharedResourceContext context) {
		return (Collection<Map<String, String>>) getConfiguration(context, BcsrPackage.Literals.BC_CONNECTION__JMS_TRUSTED_JMS_SERVER_CERTIFICATES);
	}

	/**
	 * Builds the JNDI environment used by connect. It fails before anything is created when the
	 * factory or URL is null or empty, and adds SSL entries only when secured.
	 */
	private Hashtable<Object, Object> createJndiEnvironment() throws BcConnectionSharedRecourceException {
		Hashtable<Object, Object> env = new Hashtable<Object, Object>();

		if (jndiContextFactory == null || jndiContextFactory.equals("")) {
			LocalizedMessage ie = new LocalizedMessage(Resources.ERROR_MISSING_JMS_CONTEXT_FACTORY, bcConnectionSharedRecource.getContext()
					.getSharedResourceName());
			throw new BcConnectionSharedRecourceException(ie);
		}
		if (jndiContextUrl == null || jndiContextUrl.equals("")) {
			LocalizedMessage ie = new LocalizedMessage(Resources.ERROR_MISSING_JMS_CONTEXT_URL, bcConnectionSharedRecource.getContext()
					.getSharedResourceName());
			throw new BcConnectionSharedRecourceException(ie);
		}
		// Standard JNDI keys with simple authentication; the username and password are put in as
		// read, even when null.
		env.put(InitialContext.INITIAL_CONTEXT_FACTORY, jndiContextFactory);
		env.put(InitialContext.PROVIDER_URL, jndiContextUrl);
		env.put(InitialContext.SECURITY_PRINCIPAL, jndiUsername);
		env.put(InitialContext.SECURITY_CREDENTIALS, jndiPassword);
		env.put(InitialContext.SECURITY_AUTHENTICATION, "simple");

		// Set TOE or other JNDI specific connection factories.
		env.put("jms.username", jmsUsername);
		// Provider-specific keys that pass the JMS credentials and the two connection factory
		// names alongside the JNDI settings.
		env.put("jms.userpwd", jmsPassword);
		env.put("tcf", topicConnectionFactoryName);
		env.put("qcf", queueConnectionFactoryName);

		// For a secured connection, naming uses SSL, so the JNDI lookup itself goes over SSL.
		if (secured) {
			env.put("com.tibco.tibjms.naming.security_protocol", "ssl");

			Vector<Object> trustedCerts = new Vector<Object>();
			for (Iterator<Map<String, String>> i = trustedCertificates.iterator(); i.hasNext();) {
				Map<String, String> certificateObject = i.next();
				// The Base64 text is decoded with Commons Codec and parsed into a certificate
				// object; the provider receives all of them as a Vector.
				String encoded = certificateObject.get("data");
				byte[] data = encoded.getBytes();
				ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decodeBase64(data));
				Object certificate;
				try {
					// Any certificate that fails to parse aborts the whole environment, so connect
					// fails and restore retries it.
					certificate = CertFactory.createCert(bais).getCertificate();
					trustedCerts.add(certificate);
				} catch (AXSecurityException ex) {
					LocalizedMessage ie = new LocalizedMessage(Resources.ERROR_LOAD_JMS_TRUSTED_CERTIFICATES_ERROR, bcConnectionSharedRecource.getContext()
							.getSharedResourceName());
					throw new BcConnectionSharedRecourceException(ie, ex);
				} catch (IOException ex) {
					LocalizedMessage ie = new LocalizedMessage(Resources.ERROR_LOAD_JMS_TRUSTED_CERTIFICATES_ERROR, bcConnectionSharedRecource.getContext()
							.getSharedResourceName());
					throw new BcConnectionSharedRecourceException(ie, ex);
				}
			}
			env.put("com.tibco.tibjms.naming.ssl_trusted_certs", trustedCerts);
			// The same security vendor is reported in the debug line below.
			env.put("com.tibco.tibjms.naming.ssl_vendor", TIBCOSecurity.getVendor());

			// The built-in cipher list applies only when strong ciphers are requested. A non-blank
			// bc.ems.strong.ciphers system property replaces it entirely.
			if (strongCiphersOnly) {
				String strongCiphers = "TLS_RSA_WITH_AES_256_CBC_SHA" + "," +
				"TLS_RSA_WITH_AES_128_CBC_SHA" + "," +
				"TLS_DHE_RSA_WITH_AES_256_CBC_SHA" + "," +
				"TLS_DHE_RSA_WITH_AES_128_CBC_SHA" + "," +
				"SSL_RSA_WITH_RC4_128_SHA" + "," +
				"SSL_RSA_WITH_3DES_EDE_CBC_SHA" + "," +
				"SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA" + "," +
				"SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA" + "," +
				"TLS_DHE_DSS_WITH_AES_128_CBC_SHA" + "," +
				"TLS_DHE_DSS_WITH_AES_256_CBC_SHA" + "," +
				"TLS_DHE_RSA_WITH_AES_128_GCM_SHA256" + "," +
				"TLS_DHE_RSA_WITH_AES_256_GCM_SHA384" + "," +
				"TLS_DHE_DSS_WITH_AES_128_GCM_SHA256" + "," +
				"TLS_DHE_DSS_WITH_AES_256_GCM_SHA384" + "," +
				"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" + "," +
				"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384" + "," +
				"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256" + "," +
				"TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384";
				// Allow overriding of default list through system property.
				String configuredStrongCiphers = System.getProperty("bc.ems.strong.ciphers");
				// A null, empty or whitespace-only property keeps the default list.
				if (!isEmpty(configuredStrongCiphers)) {
					strongCiphers = configuredStrongCiphers;
				}
				env.put("com.tibco.tibjms.naming.ssl_cipher_suites", strongCiphers);
			}
			// One flag drives both the SSL trace and the debug trace.
			env.put("com.tibco.tibjms.naming.ssl_trace", useTrace);
			env.put("com.tibco.tibjms.naming.ssl_debug_trace", useTrace);
			// Host verification follows the verify-server setting. The expected host name is
			// passed only when one is configured.
			env.put("com.tibco.tibjms.naming.ssl_enable_verify_host", verifyJmsServer);
			if (expectedServerHostName != null) {
				env.put("com.tibco.tibjms.naming.ssl_expected_hostname", expectedServerHostName);
			}

			// Logged at debug level on every environment build while secured.
			bcConnectionSharedRecource
					.getContext()
					.getSharedResourceLogger()
					.debug(Resources.DEBUG_FORMAT,
							"Using Security Provider: " + TIBCOSecurity.getVendor());
		}
		return env;
	}

	/**
	 * Returns true for null, "" and whitespace-only text such as "  ".
	 */
	boolean isEmpty(String string) {
		if (string == null || string.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/*
	 * JMS CONNECTION MANAGEMENT
	 */

	private void connect() throws BcConnectionSharedRecourceException {

		// The environment is built and validated before anything is closed, so a missing factory
		// or URL leaves the current connections untouched.
		Hashtable<Object, Object> jndiEnv = createJndiEnvironment();

		try {
			// Initialize context
			if (initialContext != null) {
				// Any previous context is closed first, and a failure to close is only warned
				// about.
				try {
					initialContext.close();
				} catch (Exception e) {
					bcConnectionSharedRecource.warnException(e);
				}
			}
			// Creating the InitialContext can throw NamingException, which is reported as a
			// transport creation failure.
			initialContext = new InitialContext(jndiEnv);

			// Setup queue connection
			if (queueConnection != null) {
				try {
					queueConnection.close();
				} catch (Exception e) {
					bcConnectionSharedRecource.warnException(e);
				}
			}
			// Both factories are looked up by name in the new context, and connections are created
			// with the JMS username and password.
			queueConnectionFactory = (QueueConnectionFactory) initialContext.lookup(queueConnectionFactoryName);
			queueConnection = queueConnectionFactory.createQueueConnection(jmsUsername, jmsPassword);
			// Registering the transport as exception listener ties later connection loss to
			// restore.
			queueConnection.setExceptionListener(this);

			// Setup topic connection
			if (topicConnection != null) {
				try {
					topicConnection.close();
				} catch (Exception e) {
					bcConnectionSharedRecource.warnException(e);
				}
			}
			topicConnectionFactory = (TopicConnectionFactory) initialContext.lookup(topicConnectionFactoryName);
			topicConnection = topicConnectionFactory.createTopicConnection(jmsUsername, jmsPassword);
			topicConnection.setExceptionListener(this);

			// Start both connections after a short delay on a separate thread
			new Thread("B2BJmsTransport Delay Starter") {
				// Both connections are started about 5 seconds later on their own thread, and
				// connect returns without waiting. Consumers created meanwhile receive nothing
				// until their connection starts.
				@Override
				public void run() {
					try {
						// An interrupt only shortens the wait; the connections are still started.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
					// The fields are read when the thread runs, so a connection already closed and
					// cleared by closeConnections is skipped.
					if (queueConnection != null) {
						try {
							bcConnectionSharedRecource.getContext().getSharedResourceLogger()
									.info(Resources.INFO_START_TO_DISPATCH_MESSAGE, "Queue Connection",
											bcConnectionSharedRecource.getContext().getSharedResourceName());
							queueConnection.start();
						} catch (JMSException e) {
							// A start failure goes through onException into restore. Returning
							// here also skips starting the topic connection.
							B2BJmsTransport.this.onException(e);
							return;
						}
					}
					if (topicConnection != null) {
						try {
							bcConnectionSharedRecource.getContext().getSharedResourceLogger()
									.info(Resources.INFO_START_TO_DISPATCH_MESSAGE, "Topic Connection",
											bcConnectionSharedRecource.getContext().getSharedResourceName());
							topicConnection.start();
						} catch (JMSException e) {
							B2BJmsTransport.this.onException(e);
							return;
						}

					}
				}
			}.start();

			// Reset the destination cache
			destinations = new HashMap<String, Destination>();

			// Create listener consumers
			createAeListeners();

			// Finished - successful
			available = true;
			// Reached only after both connections exist, the destination cache is fresh and every
			// AeListener is built. available is set before activate is called.
			activate();

		} catch (NamingException ex) {
			// Naming and JMS failures both raise the same localized error, with the cause
			// attached.
			LocalizedMessage reason = new LocalizedMessage(Resources.ERROR_CREATE_JMS_TRANSPORT, bcConnectionSharedRecource.getContext()
					.getSharedResourceName());
			throw new BcConnectionSharedRecourceException(reason, ex);
		} catch (JMSException ex) {
			LocalizedMessage reason = new LocalizedMessage(Resources.ERROR_CREATE_JMS_TRANSPORT, bcConnectionSharedRecource.getContext()
					.getSharedResourceName());
			throw new BcConnectionSharedRecourceException(reason, ex);
		}
	}

	/**
	 * available is cleared first, so send rejects new messages while teardown is in progress.
	 */
	private void closeConnections() {
		available = false;

		// Listeners and their sessions are closed before the connections, and the destination
		// cache is dropped.
		closeAeListeners();
		destinations = null;
		try {
			if (queueConnection != null) {
				bcConnectionSharedRecource.getContext().getSharedResourceLogger()
						.info(Resources.INFO_STOP_TO_DISPATCH_MESSAGE, "Queue Connection",
								bcConnectionSharedRecource.getContext().getSharedResourceName());
				// Each connection is stopped before it is closed, and the field is cleared only on
				// success. A connection left behind is closed again by the next connect.
				queueConnection.stop();
				queueConnection.close();
				queueConnection = null;
			}
		} catch (JMSException e) {
			bcConnectionSharedRecource.warnException(e);
		}
		try {
			if (topicConnection != null) {
				bcConnectionSharedRecource.getContext().getSharedResourceLogger()
						.info(Resources.INFO_STOP_TO_DISPATCH_MESSAGE, "Topic Connection",
								bcConnectionSharedRecource.getContext().getSharedResourceName());
				topicConnection.stop();
				topicConnection.close();
				topicConnection = null;
			}
		} catch (JMSException e) {
			bcConnectionSharedRecource.warnException(e);
		}
		// The factories are dropped, and connect looks them up again.
		queueConnectionFactory = null;
		topicConnectionFactory = null;
		try {
			// The context is closed but stays referenced; connect closes it again and ignores any
			// error.
			if (initialContext != null) {
				initialContext.close();
			}
		} catch (NamingException e) {
			bcConnectionSharedRecource.warnException(e);
		}
	}

	/**
	 * All or nothing: listeners are built into a local map. If one fails, those already built are
	 * closed, the exception is rethrown and aeListeners is left unchanged.
	 */
	private void createAeListeners() throws BcConnectionSharedRecourceException {
		Map<String, AeListener> listeners = new HashMap<String, AeListener>();
		try {
			for (Iterator<BcConnectionAeInfo> i = bcConnectionSharedRecource.getBcConnectionAeSchema().getAeInfos().iterator(); i.hasNext();) {
				BcConnectionAeInfo aeInfo = i.next();
				AeListener listener = new AeListener(aeInfo);
				listeners.put(aeInfo.getName(), listener);
			}
		} catch (BcConnectionSharedRecourceException ex) {
			for (Iterator<AeListener> i = listeners.values().iterator(); i.hasNext();) {
				AeListener listener = i.next();
				listener.close();
			}
			throw ex;
		}
		// The field is assigned only after every AE info has a listener.
		aeListeners = listeners;
	}

	/**
	 * Safe to call repeatedly; after the first call aeListeners is null.
	 */
	private void closeAeListeners() {
		if (aeListeners != null) {
			for (Iterator<AeListener> i = aeListeners.values().iterator(); i.hasNext();) {
				AeListener listener = i.next();
				listener.close();
			}
			aeListeners = null;
		}
	}

	/**
	 * Creates and stores an empty list for an AE name on first use, so register and unregister
	 * always find a list.
	 */
	private List<B2BListener<?>> listenersFor(String aeName) {
		List<B2BListener<?>> listeners = listenersByAeName.get(aeName);
		if (listeners == null) {
			listeners = new ArrayList<B2BListener<?>>();
			listenersByAeName.put(aeName, listeners);
		}
		return listeners;
	}

	/**
	 * Produces, for example, "<B2BClosure><systemClosure>abc</systemClosure></B2BClosure>" when
	 * systemClosure is "abc".
	 */
	private String wrapClosure(String systemClosure, String userClosure) {
		StringBuffer buffer = new StringBuffer(256);
		buffer.append(openTag(CLOSURE_TAG));
		buffer.append(openTag(SYSTEM_CLOSURE_TAG));
		buffer.append(systemClosure);
		buffer.append(closeTag(SYSTEM_CLOSURE_TAG, 0));
		buffer.append(closeTag(CLOSURE_TAG, 0));
		return buffer.toString();
	}

	/**
	 * For example, "B2BClosure" becomes "<B2BClosure>".
	 */
	private String openTag(String tag) {
		return "<" + tag + ">";
	}

	/**
	 * For example, "B2BClosure" becomes "</B2BClosure>".
	 */
	private String closeTag(String tag, int spaces) {
		return "</" + tag + ">";
	}
}
