/*
 * Makes a subscriber activity act as the event source of a signal-in activity. Loading the class
 * registers the plugin and common message bundles once, so error codes can be resolved. Error
 * classes and config errors both come from AEUtils, and the config errors are read from the
 * subscriber's own configErrors.
 */
package com.tibco.plugin.ae;

import com.tibco.pe.core.SignalInActivity;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.schema.SmElement;

public class AESubscriberSignalInActivity extends SignalInActivity implements
		AEMessageKeys {

	/**
	 * Set in the constructor and passed to setEventSource; getConfigErrors reads its configErrors
	 * field.
	 */
	AESubscriberActivity eventSource = null;

	static {
		ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
				"com.tibco.plugin.ae.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public AESubscriberSignalInActivity() {
		eventSource = new AESubscriberActivity();
		setEventSource(eventSource);
	}

	@Override
	public SmElement[] getErrorClasses() {

		return AEUtils.getSubActivityErrorClasses();
	}

	@Override
	public boolean wantsOutputValidated() {

		return false;
	}

	@Override
	public ConfigError[] getConfigErrors() {

		return AEUtils.getConfigErrors(this.eventSource.configErrors);
	}
}
