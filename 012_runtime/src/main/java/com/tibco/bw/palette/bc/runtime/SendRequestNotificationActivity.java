/*
 * Sends an outbound business message through the shared connection's transport. When a reply is
 * expected, it finishes the asynchronous job once that reply or an error arrives. execute wraps
 * the input into a message, stores a new Activator under the job id in pendingActivators and runs
 * it at once. The Activator marks the job pending, adds a reply listener when one is needed, and
 * sends. It completes the job through the notifier with a serializable Response, after which
 * postExecute unregisters the listener, raises any error and publishes the received message
 * context as a process resource. The per-job maps are shared by all jobs of this activity and are
 * synchronized for that reason.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;
import com.tibco.bw.palette.bc.runtime.util.BCRuntimeUtil;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.runtime.ModulePropertyNotFoundException;
import com.tibco.bw.runtime.ModulePropertyNotRegisteredException;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionOperationInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecourceException;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BListener;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessage;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.genxdm.ProcessingContext;
import org.genxdm.exceptions.XdmMarshalException;
import org.genxdm.io.DocumentHandler;
import org.genxdm.mutable.MutableContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.xs.components.ElementDefinition;

/**
 * Sends a notification or a request to a remote partner.
 * 
 */
public class SendRequestNotificationActivity<N> extends AsyncActivity<N> {
	// constants
	private final String requestAeName = "BCInitiatorRequest";
    /**
     * Name of the AE info entry in the connection schema that describes replies; used for the
     * reply listener and for the output built for notifications.
     */
    private final String responseAeName = "BCInitiatorResponse";

	// properties
	@Property(name = "serverDetails")
	public BcConnectionSharedRecource connectionSharedRecource;

	/**
	 * Activity settings read here: operation name, whether to skip waiting for a reply, the reply
	 * wait time and whether to generate a transaction id.
	 */
	@Property
	public SendRequestNotification sendRequestNotification;

	// work vars
	private Map<String, Activator<N>> pendingActivators = Collections
	        .synchronizedMap(new HashMap<String, Activator<N>>());

	/**
	 * Message context of each job's reply or error, stored by the listener callbacks; postExecute
	 * moves it into an event context, or just drops it when the job ended with an error.
	 */
	private Map<String, B2BMessageContext> messageContexts = Collections
	        .synchronizedMap(new HashMap<String, B2BMessageContext>());

	/**
	 * Listeners that already delivered a response or error, or whose send failed, kept until
	 * postExecute unregisters them from the transport.
	 */
	private Map<String, B2BListener<?>> listeners = Collections
	        .synchronizedMap(new HashMap<String, B2BListener<?>>());

	/**
	 * Runs on the calling thread up to the send; the job result comes later through the notifier
	 * set up in the Activator constructor. Failures in wrap or in the Activator are logged and
	 * rethrown as BCActivityException.
	 */
	public void execute(N input, ProcessContext<N> context, AsyncActivityController controller) throws ActivityFault {
		if (activityLogger.isDebugEnabled()) {
			activityLogger.debug(Resources.DEBUG_SEND_REQUEST, new Object[] {
			        context.getProcessName() + ":" + getActivityContext().getActivityName(), input });
		}

		// Stays empty when the module property is missing or not registered; the value becomes the
		// reply listener's name.
		String appNodeName = "";
		try {
			getActivityContext().registerModuleProperty("BW.APPNODE.NAME");
			appNodeName = getActivityContext().getModuleProperty("BW.APPNODE.NAME");
		} catch (ModulePropertyNotFoundException e) {
			activityLogger.warn(Resources.WARN_FORMAT, new Object[] { "module property \"BW.APPNODE.NAME\" not existed." });
		} catch (ModulePropertyNotRegisteredException e) {
			activityLogger.warn(Resources.WARN_FORMAT, new Object[] { "module property \"BW.APPNODE.NAME\" not registed." });
		}

		if (activityLogger.isDebugEnabled()) {
			activityLogger.debug(Resources.DEBUG_FORMAT, new Object[] { "start eval() of SendRequestNotification Activity with input: " + input });
		}

		B2BTransport transport = getTransport();
		// A new GUID for each execution, passed to wrap together with the request AE name and the
		// operation.
		String unique_ID = generateGuid();
		B2BMessage message = null;

		try {
			message = transport.wrap(input, context, activityLogger,
			        context.getProcessName() + ":" + getActivityContext().getActivityName(),
			        getActivityContext().getActivityInputType(), requestAeName, getOperationName(), unique_ID,
			        expectsResponse(), isGenerateTransactionId());
		} catch (Exception e) {
			activityLogger.error(Resources.ERROR_FORMAT, new Object[] { e });
			throw new BCActivityException(getActivityContext(), new LocalizedMessage(Resources.ERROR_FORMAT,
			        new Object[] { e }));
		}

		try {
			Activator activator = new Activator<N>(appNodeName, context, transport, message, controller);
			// Stored before run so cancel can find it; for a notification run removes the entry
			// itself after a successful send, otherwise postExecute removes it.
			pendingActivators.put(context.getJobId(), activator);
			activator.run();
		} catch (Exception e) {
			activityLogger.error(Resources.ERROR_FORMAT, new Object[] { e });
			throw new BCActivityException(getActivityContext(), new LocalizedMessage(Resources.ERROR_FORMAT,
			        new Object[] { e }));
		}
	}

	public N postExecute(Serializable result, ProcessContext<N> context) throws ActivityFault {
		Response<N> resp = (Response<N>) result;

		// Cleanup comes before the error check, so the listener is unregistered even when the job
		// failed.
		pendingActivators.remove(context.getJobId());
		B2BListener listener = listeners.remove(context.getJobId());
		if (listener != null) {
			try {
				getTransport().removeListener(listener);
			} catch (Exception e) {
				getActivityLogger().warn(Resources.WARN_FORMAT, new Object[] { e });
			}
		}

		if (resp.getException() != null) {
			messageContexts.remove(context.getJobId());
			throw new BCActivityException(getActivityContext(), Resources.ERROR_FORMAT, resp.getException());
		}

		// Only jobs that got a reply or error from the listener have a context here; e.g. an
		// activity named Send1 publishes it as resource "Send1EventContext".
		if (messageContexts.containsKey(context.getJobId())) {
			context.setProcessResource(getActivityContext().getActivityName() + "EventContext",
			        new SendRequestNotificationActivityResource<N>(new SendRequestNotificationEventContext(
			                messageContexts.remove(context.getJobId()))));
		}

		return resp.getMessage(context);
	}

	/**
	 * Does nothing when the job is unknown or already finished, since the entry is removed on
	 * completion.
	 */
	public void cancel(ProcessContext<N> processContext) {
		Activator<N> pendingActivator = pendingActivators.remove(processContext.getJobId());
		if (pendingActivator != null) {
			pendingActivator.cancel();
		}
	}

	private B2BTransport getTransport() throws BCActivityException {
		B2BTransport transport = null;
		try {
			transport = connectionSharedRecource.getB2bTransport();
		} catch (BcConnectionSharedRecourceException e) {
			throw new BCActivityException(getActivityContext(), Resources.ERROR_FORMAT, e.getMessage());
		}
		return transport;
	}

	/**
	 * True only when waiting is configured and the operation is not a notify. This one flag
	 * decides listener creation, the pending wait time and the wrap argument.
	 */
	private boolean expectsResponse() {
		return !sendRequestNotification.isNotWaitForResponse() && !isNotifyOperation();
	}

	private boolean isNotifyOperation() {
		BcConnectionOperationInfo operationInfo = getOperationInfo();
		// An operation unknown to the connection is treated as not being a notify.
		return operationInfo != null ? operationInfo.isNotify() : false;
	}

	private BcConnectionOperationInfo getOperationInfo() {
		return connectionSharedRecource.getBcConnectionOperationInfo(sendRequestNotification.getOperationName());
	}

	private String getOperationName() {
		return sendRequestNotification.getOperationName();
	}

	private boolean isGenerateTransactionId() {
		return sendRequestNotification.isGenerateUniqueTransactionID();
	}

	private String generateGuid() {
		return BCRuntimeUtil.getGUID();
	}

	/**
	 * Sends one job's message and completes that job. If the transport is down, it hands itself to
	 * the transport with addActivator so it can be run again later.
	 */
	private class Activator<N> implements Runnable {
		private String listenerName;

		private ProcessContext<N> processContext;

		private B2BTransport transport;

		private B2BMessage<N> message;

		private B2BListener<N> listener;

		private AsyncActivityController controller;

		private AsyncActivityCompletionNotifier notifier;

		private String jobId;

		/**
		 * Volatile so a flag set by cancel is seen by run even when the two are called on
		 * different threads.
		 */
		private volatile boolean cancelled;

		public Activator(String listenerName, ProcessContext<N> processContext, B2BTransport transport,
		        B2BMessage<N> message, AsyncActivityController controller) throws Exception {
			this.listenerName = listenerName;
			this.processContext = processContext;
			this.transport = transport;
			this.message = message;
			this.controller = controller;

			// Taken once so listener callbacks and run use the same key as the activity's maps.
			jobId = processContext.getJobId();
			if (expectsResponse()) {
				// The listener is registered here, before run sends, so a reply cannot arrive
				// while nobody listens; the controller gets the configured reply wait time.
				notifier = this.controller.setPending(sendRequestNotification.getResponseWaitTime());
				listener = new B2BListener<N>(getListenerName(),
				        getProcessContext().getProcessName() + ":" + getActivityContext().getActivityName(),
				        getProcessContext().getXMLProcessingContext(), activityLogger,
				        getActivityContext().getActivityOutputType(),
                        connectionSharedRecource.getBcConnectionAeSchema().getAeInfo(responseAeName),
				        "<<closureTransactionID>>", message.getId(), "") {
					@Override
					protected void onMessage(B2BMessageContext context, N message) {
						if (activityLogger.isDebugEnabled()) {
							StringWriter sw = new StringWriter();
							EscapingWriter ew = new EscapingWriter(sw);
							PrettyPrintFilter pw = new PrettyPrintFilter(ew);

							getProcessingContext().getModel().stream(message, pw);

							activityLogger.debug(Resources.DEBUG_RECEIVE_RESPONSE, new Object[] { getName(), pw.toString() });
						}

						// Context and listener are stored before setReady so postExecute, which
						// follows completion, can find them.
						messageContexts.put(jobId, context);
						listeners.put(jobId, this);
						getNotifier().setReady(new Response<N>(getProcessContext(), message, null));
					}

					@Override
					protected void onException(B2BMessageContext context, Object e, Exception exception) {
						if (getActivityLogger().isDebugEnabled()) {
							StringWriter sw = new StringWriter();
							sw.write(e.toString());
							sw.write(System.getProperty("line.separator"));
							exception.printStackTrace(new PrintWriter(sw));

							getActivityLogger().debug(Resources.DEBUG_RECEIVE_ERROR_REQUEST,
							        new Object[] { getName(), sw.toString() });
						}

						messageContexts.put(jobId, context);
						listeners.put(jobId, this);
						// An error reply completes the job with the exception and no message, so
						// postExecute throws it.
						getNotifier().setReady(new Response<N>(getProcessContext(), null, exception));
					}
				};

				transport.addListener(listener);
			} else {
				// Notification path: there is no listener, and run completes the job itself right
				// after the send.
				notifier = controller.setPending(0);
			}
		}

		public void run() {
			// Drops any earlier registration of this activator made by addActivator below, so a
			// retried run starts unqueued.
			transport.removeActivator(this);
			if (!cancelled) {
				try {
					getTransport().send(message);
					// With no listener nothing else will complete the job, so it is completed here
					// with a locally built output.
					if (listener == null) {
						notifier.setReady(new Response<N>(processContext, createResponseMessage(message
						        .getTransactionId()), null));
						pendingActivators.remove(jobId);
					}
				} catch (Exception e) {
					// If the transport is up, the failure is treated as final and the job is not
					// requeued: it completes with the error, and postExecute removes the listener
					// and the pending entry. Otherwise the activator waits for the transport to return.
					if (getTransport().isAvailable()) {
						getActivityLogger().error(Resources.ERROR_FORMAT, new Object[] { e });
						listeners.put(jobId, listener);
						notifier.setReady(new Response<N>(processContext, null, e));
					} else {
						getTransport().addActivator(this);
					}
				}
			} else {
				// A cancelled activator neither sends nor completes the notifier; it only clears
				// its pending entry.
				pendingActivators.remove(jobId);
			}
		}

		/**
		 * Removing the listener stops a late reply from completing a cancelled job; a run still
		 * queued on the transport will see the flag and skip the send.
		 */
		public void cancel() {
			cancelled = true;
			if (listener != null) {
				try {
					getTransport().removeListener(listener);
				} catch (Exception e) {
					getActivityLogger().warn(Resources.WARN_FORMAT, new Object[] { e });
				}
			}
		}

		private AsyncActivityCompletionNotifier getNotifier() {
			return notifier;
		}

		private ProcessContext<N> getProcessContext() {
			return processContext;
		}

		private B2BTransport getTransport() {
			return transport;
		}

		private String getListenerName() {
			return listenerName;
		}

		/**
		 * Builds the output for a job with no reply: an element named by the activity output type.
		 * For example, with a generated transaction id and message id field "tid", the result is
		 * output, then an element named after the AE info, then tid holding the id. Otherwise the
		 * element is empty. It throws when the output type or the AE info is missing.
		 */
		private N createResponseMessage(String transactionid) throws Exception {
			ProcessingContext<N> pc = processContext.getXMLProcessingContext();
			MutableContext<N> mc = pc.getMutableContext();
			MutableModel<N> mm = mc.getModel();
			NodeFactory<N> nf = mc.getNodeFactory();

			ElementDefinition smElementDefinition = activityContext.getActivityOutputType();
            BcConnectionAeInfo aeInfo = connectionSharedRecource.getBcConnectionAeSchema().getAeInfo(responseAeName);

			if (smElementDefinition == null) {
				throw new BCActivityException(activityContext, Resources.ERROR_MISSING_SMELEMENT_DATA);
			}
			if (aeInfo == null) {
				throw new BCActivityException(activityContext, Resources.ERROR_MISSING_AEINFO_DATA);
			}

			String smNS = smElementDefinition.getTargetNamespace();
			String transactionIDPath = aeInfo.getMessageIDFld();
			N messageNode = nf.createElement(smNS, smElementDefinition.getLocalName(), null);

			// The transaction id is added only for non-notify operations with id generation on,
			// and only when the AE info names a field for it.
			if (!isNotifyOperation() && isGenerateTransactionId()) {
				N aeElement = nf.createElement(smNS, aeInfo.getName(), null);
				mm.appendChild(messageNode, aeElement);
				if (transactionIDPath != null && !"".equals(transactionIDPath)) {
					N bcTransactionIdElement = nf.createElement(smNS, transactionIDPath, null);
					mm.appendChild(bcTransactionIdElement, nf.createText(transactionid));
					mm.appendChild(aeElement, bcTransactionIdElement);
					mm.appendChild(messageNode, aeElement);
				}
			}
			return messageNode;
		}
	}

	/**
	 * Result passed through the notifier. The node and context are transient, so when the result
	 * is serialized the node travels as XML text in encodedMessage.
	 */
	private static class Response<N> implements Serializable {

		private static final long serialVersionUID = -2226413192652511818L;

		private transient ProcessContext<N> processContext;

		private transient N message;

		private String encodedMessage;

		private Exception exception;

		public Response(ProcessContext<N> processContext, N message, Exception exception) {
			this.processContext = processContext;
			this.message = message;
			this.exception = exception;
		}

		/**
		 * Returns the live node when present; after deserialization it parses the stored text with
		 * the caller's context, and returns null for an error-only result.
		 */
		public N getMessage(ProcessContext<N> processContext) {
			if (message != null) {
				return message;
			} else if (encodedMessage != null) {
				ProcessingContext<N> pc = processContext.getXMLProcessingContext();
				N msg = decodeMessage(pc);
				// Parsing gives a document node, so its first child, the root element, is
				// returned.
				return pc.getModel().getFirstChild(msg);
			} else {
				return null;
			}
		}

		public Exception getException() {
			return exception;
		}

		/**
		 * Marshal and I/O failures are rethrown unchecked, which makes serialization of the whole
		 * Response fail.
		 */
		private void encodeMessage(ProcessingContext<N> tuner, N message) {
			DocumentHandler handler = tuner.newDocumentHandler();
			StringWriter writer = new StringWriter();
			try {
				handler.write(writer, message);
			} catch (XdmMarshalException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			encodedMessage = writer.toString();
		}

		private N decodeMessage(ProcessingContext<N> pc) {
			DocumentHandler<N> handler = pc.newDocumentHandler();
			StringReader reader = new StringReader(encodedMessage);
			try {
				return handler.parse(reader, null);
			} catch (XdmMarshalException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Encoding must happen before defaultWriteObject because message is transient and would
		 * otherwise be lost.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			if (message != null) {
				encodeMessage(processContext.getXMLProcessingContext(), message);
			}
			out.defaultWriteObject();
		}
	}
}
