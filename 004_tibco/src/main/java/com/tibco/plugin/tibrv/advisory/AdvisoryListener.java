/*
 * Receives Rendezvous advisory messages on a transport and writes selected ones to the engine log.
 * The constructor unwraps certified or distributed-queue transports to the transport beneath them.
 * It then creates a private event queue, a listener on the given subject, and a QueueHandler
 * thread that dispatches that queue back into onMsg. onMsg filters each message by subject prefix
 * against the three log flags. stopListener tears down the handler, the queue and then the
 * listener.
 */
package com.tibco.plugin.tibrv.advisory;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;

public class AdvisoryListener implements TibrvMsgCallback {

	private TibrvQueue eventQueue;

	private TibrvListener listener;

	private QueueHandler queueHandler;

	private EngineContext engineContext;

	static String bundleName = "RV_ADVISORY";

	static String bundleClassName = "com.tibco.plugin.tibrv.advisory.MessageCode";

	static {
		// Registers the message bundle once, when the class loads, so the MessageCode codes used
		// in the log calls below can be resolved.
		MessageBundleManager.addResourceBundle(bundleName, bundleClassName);
	}

	public AdvisoryListener(TibrvTransport transport, EngineContext engineContext, String subject, boolean logErrors,
			boolean logWarnings, boolean logInfo) {
		this.engineContext = engineContext;
		this.logErrors = logErrors;
		this.logWarnings = logWarnings;
		this.logInfo = logInfo;
		TibrvTransport realTransport = transport;
		// Certified and distributed-queue transports are unwrapped so the advisory listener
		// subscribes on the transport beneath them.
		if (transport instanceof TibrvCmQueueTransport) {
			realTransport = ((TibrvCmQueueTransport) transport)
					.getTransport();
		} else if (transport instanceof TibrvCmTransport) {
			realTransport = ((TibrvCmTransport) transport).getTransport();
		}

		// If any creation step throws, the stack trace is printed and the fields not yet set stay
		// null; stopListener checks each for null before destroying it.
		try {
			this.eventQueue = new TibrvQueue();
			this.listener = new TibrvListener(eventQueue, this, realTransport,
					subject, null);
			// QueueHandler starts its dispatch thread inside its constructor, so callbacks into
			// onMsg can begin as soon as this line returns.
			this.queueHandler = new QueueHandler(eventQueue, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Java runs these initializers before the constructor body, so the values passed to the
	 * constructor replace these defaults.
	 */
	private boolean logErrors = true;

	private boolean logWarnings = true;

	private boolean logInfo = false;

	/**
	 * Only the first matching branch logs. A subject under no enabled prefix, for example _RV.INFO
	 * while logInfo is false, is dropped without any output.
	 */
	public void onMsg(TibrvListener tibrvListener, TibrvMsg msg) {
		String subject = msg.getSendSubject();

		if (logErrors && subject.startsWith("_RV.ERROR")) {
			log(MessageCode.ADVISORY, "subject [" + msg.getSendSubject() + "]"
					+ ", message [" + msg.toString() + "]");
		} else if (logWarnings
				&& subject.startsWith("_RV.WARN")) {
			log(MessageCode.ADVISORY, "subject [" + msg.getSendSubject() + "]"
					+ ", message [" + msg.toString() + "]");
		} else if (logInfo
				&& subject.startsWith("_RV.INFO")) {
			log(MessageCode.ADVISORY, "subject [" + msg.getSendSubject() + "]"
					+ ", message [" + msg.toString() + "]");

		}
	}

	/**
	 * Clears the handler's running flag before destroying the queue, so the dispatch loop ends at
	 * its next check of the flag. Exceptions during teardown are swallowed.
	 */
	public void stopListener() {
		try {
			if (queueHandler != null) {
				queueHandler.stopQueue();
				if (eventQueue != null){
					eventQueue.destroy();
					eventQueue = null;
				}
				queueHandler = null;
			}
			if (listener != null) {
				listener.destroy();
				listener = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called from the QueueHandler thread when a dispatch throws; the exception is logged together
	 * with its stack through the engine context.
	 */
	public void reportQueueError(Exception exception) {
		TraceMessageBW message = new TraceMessageBW(MessageCode.QUEUE_ERROR,
				exception.getLocalizedMessage());
		engineContext.logException(message, exception);
	}

	public void log(String message) {
		log(MessageCode.INFO, message);
	}

	/**
	 * Goes through logException with a null throwable, so plain messages and advisories share the
	 * engine's trace path.
	 */
	public void log(String code, String message) {
		TraceMessageBW traceMessageBW = new TraceMessageBW(code, message);
		engineContext.logException(traceMessageBW, null);
	}
}
