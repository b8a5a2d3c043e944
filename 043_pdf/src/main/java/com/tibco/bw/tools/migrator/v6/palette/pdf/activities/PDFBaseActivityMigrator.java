/*
 * Holds the start-of-migration logging shared by the PDF activity migrators: each subclass
 * supplies a bundle key, and getLogger formats that message with the activity name.
 */
package com.tibco.bw.tools.migrator.v6.palette.pdf.activities;

import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.tools.migrator.v6.palette.pdf.Messages;

import java.text.MessageFormat;

public abstract class PDFBaseActivityMigrator {

	/**
	 * Bundle key of the task message; MessageFormat fills its first argument with the activity
	 * name.
	 */
	protected abstract String getMigrationTaskMessageName();

	/**
	 * Logs a start line and the formatted task message, then hands back the context's logger so
	 * the caller logs through the same instance.
	 */
	protected ILogger getLogger(final IMigrationContext context, final ConfigProps configProps) {

		final ILogger logger = context.getLogger();
		logger.info("Start to migrate PDF Reader Activity...");

		// property 0 holds the activity name
		final String activityName = configProps.getPropertyValueAsString(
				(byte) 0);
		final String logMsg = MessageFormat.format(
				Messages.getString(getMigrationTaskMessageName()), activityName);
		logger.info(logMsg);

		logger.info(logMsg);

		return logger;
	}
}
