/*
 * Event source that raises one process event for each incoming request, read through the AE schema
 * info for the fixed BCResponderRequest message. start reads the app node name, chooses a smart
 * routing ID and registers a RequestListener on the connection's B2B transport, filtered on the
 * operation ID field unless the configured operation is the wildcard; stop removes the listener.
 * For each message the listener records the operation in a ReceiveRequestNotificationEventContext
 * before raising the event. Receive failures become events that carry a BCEventSourceException.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.EventSource;
import com.tibco.bw.runtime.ModulePropertyNotFoundException;
import com.tibco.bw.runtime.ModulePropertyNotRegisteredException;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BListener;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

public class ReceiveRequestNotificationEventSource<N> extends EventSource<N> {

	/**
	 * Activity configuration that supplies the operation name and the smart routing options read
	 * in start.
	 */
	@Property
	public ReceiveRequestNotification receiveRequestNotification;

	/**
	 * Shared connection resource injected as serverDetails. It provides the transport, the AE
	 * schema and the connection's smart ID.
	 */
	@Property(name = "serverDetails")
	public BcConnectionSharedRecource connectionSharedRecource;
	/**
	 * all operation
	 */
	private static final String OPERATION_WILDCARD = "*";
	/**
	 * message name
	 */
	private final String MESSAGE_NAME = "BCResponderRequest";

	/**
	 * listener
	 */
	private B2BListener<N> listener;
	/**
	 * started flag
	 */
	private volatile boolean started = false;

	public void destroy() {
	}

	public void init(EventSourceKind kind) throws ActivityLifecycleFault {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() throws ActivityLifecycleFault {
		// Stays empty when the module property is missing or unregistered; only a warning is
		// logged and start goes on.
		String appNodeName = "";
		try {
			getEventSourceContext().registerModuleProperty("BW.APPNODE.NAME");
			appNodeName = getEventSourceContext().getModuleProperty(
					"BW.APPNODE.NAME");
		} catch (ModulePropertyNotFoundException notFoundEx) {
			activityLogger.warn(Resources.WARN_FORMAT, new Object[] { "module property \"BW.APPNODE.NAME\" not existed."});
		} catch (ModulePropertyNotRegisteredException notRegisted) {
			activityLogger.warn(Resources.WARN_FORMAT, new Object[] { "module property \"BW.APPNODE.NAME\" not registed."});
		}

		try {
			// add a listener with special routing
			B2BTransport transport = connectionSharedRecource.getB2bTransport();
			// get ae info
			BcConnectionAeInfo aeInfo = connectionSharedRecource
					.getBcConnectionAeSchema().getAeInfo(MESSAGE_NAME);
			// null unless smart routing is enabled. With the shared option it takes the
			// connection's smart ID only when the connection uses one; otherwise it takes the
			// activity's own routing ID.
			String sharedSmartId = null;
			if (receiveRequestNotification.isUseSmartRouting()) {
				if(receiveRequestNotification.isSharedSmartId()){
					if(connectionSharedRecource.isUseSmartId()){
						sharedSmartId = connectionSharedRecource.getSmartId();
					}
				}else{
					sharedSmartId = receiveRequestNotification.getSmartRoutingId();
				}
			}
			// For the wildcard "*", the filter field is FILTER_FIELD_ALL with "*" as the filter
			// value. For any other name, the filter is on the AE info's operation ID field with
			// that name as value; for example, "getQuote" gives (operationIDFld, "getQuote"). In
			// both cases onMessage reads this filter value back.
			if (OPERATION_WILDCARD.equals(receiveRequestNotification.getOperationName())) {
				listener = new RequestListener(appNodeName, getEventSourceContext().getProcessName() + ":" + getEventSourceContext().getEventSourceName(), getEventSourceContext().getXMLProcessingContext(), activityLogger, getEventSourceContext().getEventSourceOutputType(), aeInfo, B2BTransport.FILTER_FIELD_ALL, receiveRequestNotification.getOperationName(), sharedSmartId);
			} else {
				listener = new RequestListener(appNodeName, getEventSourceContext().getProcessName() + ":" + getEventSourceContext().getEventSourceName(), getEventSourceContext().getXMLProcessingContext(), activityLogger, getEventSourceContext().getEventSourceOutputType(), aeInfo, aeInfo.getOperationIDFld(), receiveRequestNotification.getOperationName(), sharedSmartId);
			}
			transport.addListener(listener);
		} catch (Exception ex) {
			// Any setup exception becomes an ActivityLifecycleFault. started is set only after the
			// listener has been registered.
			LocalizedMessage lm = new LocalizedMessage(
					Resources.ERROR_START_EVENT_SOURCE, new Object[] { ex.getMessage() });
			throw new ActivityLifecycleFault(lm, ex);
		}

		started = true;
	}

	/**
	 * Removal failures are only logged; the listener and the flag are cleared either way.
	 */
	public void stop() {
		try {
			connectionSharedRecource.getB2bTransport().removeListener(listener);
		} catch (Exception e) {
			getActivityLogger().error(Resources.ERROR_STOP_EVENT_SOURCE, new Object[] {e.getMessage()});
		}
		listener = null;
		started = false;
	}
	
	/**
	 * Inner class, so that its callbacks can use the outer source's logger, its event context and
	 * OPERATION_WILDCARD.
	 */
	private class RequestListener extends B2BListener<N> {
		public RequestListener(String appNodeName, String name, ProcessingContext<N> processingContext, ActivityLogger activityLogger, ElementDefinition outputType, BcConnectionAeInfo aeInfo, String filterField, String filterValue, String sharedSmartRoutingId) {
			super(appNodeName, name, processingContext, activityLogger, outputType, aeInfo, filterField, filterValue, sharedSmartRoutingId);
		}
	
		protected void onMessage(B2BMessageContext messageContext, N message) {
			// The message tree is pretty-printed only when debug logging is on.
			if (ReceiveRequestNotificationEventSource.this.activityLogger.isDebugEnabled()) {
				StringWriter stringWriter = new StringWriter();
				EscapingWriter escWriter = new EscapingWriter(stringWriter);
				PrettyPrintFilter filter = new PrettyPrintFilter(escWriter);
				getProcessingContext().getModel().stream(message, filter);
				ReceiveRequestNotificationEventSource.this.activityLogger.debug(Resources.DEBUG_RECEIVE_REQUEST, new Object[] { this.getName(), filter.toString() });
			}
	
			// create return context
			ReceiveRequestNotificationEventContext<N> context = new ReceiveRequestNotificationEventContext<N>(messageContext);
			// A wildcard listener hands on the operation the request names (its operation ID
			// field), so that Send Response answers that operation.
			String operation = this.getFilterValue();
			// Example: if the first child element (the header) has an operation ID child whose
			// text is "getQuote", operation becomes "getQuote". If the header or that child is
			// missing, operation stays "*".
			if (OPERATION_WILDCARD.equals(operation)) {
				Model<N> model = getProcessingContext().getModel();
				N header = model.getFirstChildElement(message);
				// The field is looked up in the header's own namespace, by the name the AE info
				// gives for the operation ID field.
				N field = header == null ? null : model.getFirstChildElementByName(header, model.getNamespaceURI(header), getAeInfo().getOperationIDFld());
				if (field != null) {
					operation = model.getStringValue(field);
				}
			}
			context.setOperation(operation);
	
			// The event carries the message itself, while the context owns the transport message
			// context for confirm or release.
			ReceiveRequestNotificationEventSource.this.getEventSourceContext().newEvent(message, context);
		}
	
		protected void onException(B2BMessageContext messageContext,
				Object message, Exception ex) {
			// The debug text is the raw message, a line separator, then the stack trace.
			if (getActivityLogger().isDebugEnabled()) {
				StringWriter stringWriter = new StringWriter();
				stringWriter.write(message.toString());
				stringWriter.write(System.getProperty("line.separator"));
				ex.printStackTrace(new PrintWriter(stringWriter));
				getActivityLogger()
						.debug(Resources.DEBUG_RECEIVE_ERROR_REQUEST, new Object[] { this.getName(), stringWriter.toString() });
			}
	
			LocalizedMessage lm = new LocalizedMessage(
					Resources.ERROR_RECEIVED_MESSAGE,
					new Object[] { this.getName(), message});
			// Receive failures are raised as fault events naming the listener and the message, not
			// thrown back to the transport.
			ReceiveRequestNotificationEventSource.this.getEventSourceContext().newEvent(new BCEventSourceException(ReceiveRequestNotificationEventSource.this.getEventSourceContext(), lm, ex));
		}
	}
}
