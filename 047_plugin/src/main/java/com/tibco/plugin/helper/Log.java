package com.tibco.plugin.helper;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.TraceMessageBW;

/**
 * Traces the data-grid activities' messages (codes of com.tibco.plugin.share.as.MessageCode) to the
 * context of the activity running on the current thread.
 */
public class Log {
	/**
	 * Holds one context per thread; a thread that never called setCurrentThreadTracer has none.
	 */
	private static final ThreadLocal<ActivityContext> TRACER = new ThreadLocal<ActivityContext>();

	/** Set by the engine property (or system property) bw.plugin.as.hawkLogging. */
	private static final boolean HAWK_LOGGING = Boolean.getBoolean("bw.plugin.as.hawkLogging");

	public static void setCurrentThreadTracer(ActivityContext context) {
		TRACER.set(context);
	}

	/**
	 * Drops the message silently when this thread has no context set.
	 */
	public static void trace(String code, Object... args) {
		ActivityContext context = TRACER.get();
		if (context != null) {
			context.trace(TraceMessageBW.build(code, args));
		}
	}

	public static boolean ishawkLogginEnable() {
		return HAWK_LOGGING;
	}
}
