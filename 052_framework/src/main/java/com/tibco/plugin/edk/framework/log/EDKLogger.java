package com.tibco.plugin.edk.framework.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Wraps the workbench log so each call is filtered by a level read once from the eclipse.log.level
 * system property.
 */
public class EDKLogger {
	private String bundleId = null;
	private ILog logger = null;
	private int logLevel = 0;
	private static final String PROP_LOG_LEVEL = "eclipse.log.level";
	public EDKLogger(String bundleId) {
		super();
		this.bundleId = bundleId;
		logger = WorkbenchPlugin.getDefault().getLog();
		logLevel = getLogLevel();
	}
	
	/**
	 * 
	 * @return the status severity configured by the system property, or
	 * IStatus.OK when all levels (Info, Warning, Error) should be logged.
	 */
	private int getLogLevel() {
		String level = System.getProperty(PROP_LOG_LEVEL);
		if (level == null) {
			return IStatus.OK;
		}

		// Only this check is case-sensitive: "info" falls through to IStatus.OK, which logs
		// everything anyway.
		if (level.equals("Info")) {
			return IStatus.INFO;
		}
		if (level.equalsIgnoreCase("Warning")) {
			return IStatus.WARNING;
		}

		if (level.equalsIgnoreCase("Error")) {
			return IStatus.ERROR;
		}
        //default show all logs.
		
		return IStatus.OK;
	}

	public void info(String message) {

		// IStatus.OK (zero) means log all; otherwise the severity must be at least logLevel.
		if (logLevel == IStatus.OK
				|| IStatus.INFO >= logLevel) {
		  logger.log(new Status(IStatus.INFO, bundleId, 0, message, null));	
		}

	}

	public void error(String message, Throwable exception) {
		if (logLevel == IStatus.OK
				|| IStatus.ERROR >= logLevel) {
			logger.log(new Status(IStatus.ERROR, bundleId, 0, message, exception));
		}

	}

	public void warning(String message) {
		if (logLevel == IStatus.OK
				|| IStatus.WARNING >= logLevel) {
			logger.log(new Status(IStatus.WARNING, bundleId, 0, message, null));
	}
		}
	public void warning(String message, Throwable throwable) {
		if (logLevel == IStatus.OK
				|| IStatus.WARNING >= logLevel) {
			logger.log(new Status(IStatus.WARNING, bundleId, 0, message, throwable));
	}
	}
}
