package com.tibco.plugin.json;

import com.tibco.bw.palette.restjson.runtime.resource.BWRestjsonMessageBundle;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;

import java.lang.reflect.Field;

/**
 * Static logging for the conversion classes, through the logger of the activity running on the
 * current thread. Messages are given by their code (see MessageCode); the text is the bundle
 * message of the same name in BWRestjsonMessageBundle. Without a logger set, nothing is logged.
 */
public class Logger {

	/**
	 * One logger per thread; setLogger should be paired with removeLogger on the same thread, or a
	 * pooled thread keeps the old logger.
	 */
	private static final ThreadLocal<ActivityLogger> LOGGER = new ThreadLocal<ActivityLogger>();

	public static void setLogger(ActivityLogger logger) {
		LOGGER.set(logger);
	}

	public static void removeLogger() {
		LOGGER.remove();
	}

	public static void debug(String code, Object... args) {
		ActivityLogger logger = LOGGER.get();
		// Checked first so the reflective message lookup runs only when the level is on.
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug(getMessage(code), args);
		}
	}

	public static void trace(String code, Object... args) {
		ActivityLogger logger = LOGGER.get();
		if (logger != null && logger.isTraceEnabled()) {
			logger.trace(getMessage(code), args);
		}
	}

	/**
	 * The bundle message named like the MessageCode field holding code; a code that names none
	 * is logged as it is.
	 */
	private static BundleMessage getMessage(String code) {
		// Scans MessageCode's public fields on every call; the first whose value equals code gives
		// the bundle field name.
		for (Field field : MessageCode.class.getFields()) {
			try {
				if (code.equals(field.get(null))) {
					Object message = BWRestjsonMessageBundle.class.getField(field.getName()).get(null);
					if (message instanceof BundleMessage) {
						return (BundleMessage) message;
					}
				}
			} catch (ReflectiveOperationException e) {
				// A reflection failure, such as the bundle lacking a field of that name, ends the
				// search and falls back to the plain code.
				break;
			}
		}
		return new BundleMessage(code, code);
	}
}
