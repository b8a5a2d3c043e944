/*
 * Event source that raises one process event for each miscellaneous message arriving on the
 * connection's B2B transport. start reads the app node name, looks up the AE schema info for the
 * configured message name, chooses a smart routing ID and registers an inner listener with the
 * transport; stop removes that listener. The listener turns each parsed message into an event with
 * a ReceiveMiscMsgEventContext, and each receive failure into an event that carries a
 * BCEventSourceException. The started flag is volatile, so reads on other threads see the latest
 * start or stop.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg;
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

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

public class ReceiveMiscMsgEventSource<N> extends EventSource<N> {

	/**
	 * Activity configuration that supplies the message name and the smart routing options read in
	 * start.
	 */
	@Property
	public ReceiveMiscMsg receiveMiscMsg;

	/**
	 * Shared connection resource injected under the property name serverDetails. It provides the
	 * transport, the AE schema and the connection-level smart ID.
	 */
	@Property(name = "serverDetails")
	public BcConnectionSharedRecource connectionSharedRecource;
	/**
	 * message name
	 */
	private String messageName = "";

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
		// Stays empty if the module property cannot be read; start then goes on after only a
		// warning.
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
			messageName = receiveMiscMsg.getMessageName();
			B2BTransport transport = connectionSharedRecource.getB2bTransport();
			// get ae info
			BcConnectionAeInfo aeInfo = connectionSharedRecource
					.getBcConnectionAeSchema().getAeInfo(messageName);
			// null unless smart routing is on. With the shared option it takes the connection's
			// smart ID, and stays null if the connection uses none. Otherwise it takes the
			// activity's own routing ID.
			String sharedSmartRoutingId = null;
			if (receiveMiscMsg.isUseSmartRouting()) {
				if(receiveMiscMsg.isSharedSmartId()){
					if(connectionSharedRecource.isUseSmartId()){
						sharedSmartRoutingId = connectionSharedRecource.getSmartId();
					}
				}else{
					sharedSmartRoutingId = receiveMiscMsg.getSmartRoutingId();
				}
			}
			// The listener is named process:eventSource and filters with FILTER_FIELD_ALL and a
			// null filter value. The request source instead can filter on the operation ID field.
			listener = new MiscMessageListener(appNodeName, getEventSourceContext().getProcessName() + ":" + getEventSourceContext().getEventSourceName(), getEventSourceContext().getXMLProcessingContext(), activityLogger, getEventSourceContext().getEventSourceOutputType(), aeInfo, B2BTransport.FILTER_FIELD_ALL, null, sharedSmartRoutingId);

			transport.addListener(listener);
		} catch (Exception ex) {
			// Any exception during setup becomes an ActivityLifecycleFault carrying its message.
			// started stays false, because the flag is set only after addListener returns.
			LocalizedMessage lm = new LocalizedMessage(
					Resources.ERROR_START_EVENT_SOURCE, new Object[] { ex.getMessage() });
			throw new ActivityLifecycleFault(lm, ex);
		}

		started = true;
	}

	/**
	 * Removal errors are only logged. The listener and the flag are cleared either way, so stop
	 * never throws.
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
	 * Inner class, so that its callbacks can reach the outer source's logger and event context.
	 */
	private class MiscMessageListener extends B2BListener<N> {
		public MiscMessageListener(String appNodeName, String name, ProcessingContext<N> processingContext, ActivityLogger activityLogger, ElementDefinition outputType, BcConnectionAeInfo aeInfo, String filterField, String filterValue, String sharedSmartRoutingId) {
			super(appNodeName, name, processingContext, activityLogger, outputType, aeInfo, filterField, filterValue, sharedSmartRoutingId);
		}

		protected void onMessage(B2BMessageContext messageContext, N message) {
			// The message tree is streamed through the pretty printer only when debug logging is
			// on, so that cost is paid only then.
			if (ReceiveMiscMsgEventSource.this.activityLogger.isDebugEnabled()) {
				StringWriter stringWriter = new StringWriter();
				EscapingWriter escWriter = new EscapingWriter(stringWriter);
				PrettyPrintFilter filter = new PrettyPrintFilter(escWriter);
				getProcessingContext().getModel().stream(message, filter);
				ReceiveMiscMsgEventSource.this.activityLogger.debug(Resources.DEBUG_RECEIVE_MISCELLANEOUS_MESSAGE, new Object[] { this.getName(), filter.toString()});
			}
			// Each message starts an event whose context keeps the transport message context for a
			// later confirm or release.
			ReceiveMiscMsgEventSource.this.getEventSourceContext().newEvent(message,
					new ReceiveMiscMsgEventContext(messageContext));
		}

		protected void onException(B2BMessageContext messageContext,
				Object message, Exception ex) {
			// The debug text is the raw message, a platform line separator, then the stack trace.
			if (getActivityLogger().isDebugEnabled()) {
				StringWriter stringWriter = new StringWriter();
				stringWriter.write(message.toString());
				stringWriter.write(System.getProperty("line.separator"));
				ex.printStackTrace(new PrintWriter(stringWriter));
				getActivityLogger()
						.debug(Resources.DEBUG_RECEIVE_ERROR_MISCELLANEOUS_MESSAGE, new Object[] { this.getName(), stringWriter.toString()});
			}

			LocalizedMessage lm = new LocalizedMessage(
					Resources.ERROR_RECEIVED_MESSAGE,
					new Object[] { this.getName(), message});
			// The failure is not thrown back to the transport. It is handed to the engine as a
			// fault event naming the listener and the message.
			ReceiveMiscMsgEventSource.this.getEventSourceContext().newEvent(new BCEventSourceException(ReceiveMiscMsgEventSource.this.getEventSourceContext(), lm, ex));
		}
	}
}
