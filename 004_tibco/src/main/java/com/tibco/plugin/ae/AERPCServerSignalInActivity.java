/*
 * Runs as a signal-in activity by handing an AERPCServerActivity to the base class as its event
 * source. The sub-activity error classes come from AEUtils, and the config errors come from that
 * wrapped source.
 */
package com.tibco.plugin.ae;

import com.tibco.pe.core.SignalInActivity;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.schema.SmElement;

public class AERPCServerSignalInActivity extends SignalInActivity implements AEMessageKeys
{
	AERPCServerActivity eventSource = null;
	
	public AERPCServerSignalInActivity()
	{
		// Each instance owns its own event source, so config errors are collected per activity.
		eventSource = new AERPCServerActivity();
		setEventSource(eventSource);
	}
	
	static
	{
		ConfigErrorsHelperBW.addResourceBundle("AEPLUGIN",
				"com.tibco.plugin.ae.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public SmElement[] getErrorClasses()
	{
		return AEUtils.getSubActivityErrorClasses();
	}

	public ConfigError[] getConfigErrors()
	{
		// The config errors are collected by the wrapped event source
		return AEUtils.getConfigErrors(eventSource.configErrors);
	}
}
