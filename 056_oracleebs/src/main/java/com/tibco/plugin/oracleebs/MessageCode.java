package com.tibco.plugin.oracleebs;

/**
 * Names the plug-in's message bundle (MessageCode.properties beside it): the BW-ORACLEEBS codes
 * traced by OracleEBSLogUtil and raised by the plug-in's exceptions and designer errors.
 */
public final class MessageCode {

	private MessageCode() {
	}
}
