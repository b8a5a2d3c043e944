/*
 * Sends trace text to whichever single tracing source it was built with, and raises errors by
 * category. Each public throw method picks a category constant from SoapErrorHandler and hands the
 * code, up to two arguments and an optional cause to one private helper. That helper traces first,
 * then passes everything to a handler that lives as long as the logger.
 */
package com.tibco.plugin.share.soap.processors;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.Tracer;
import com.tibco.plugin.share.soap.errors.DefaultSoapErrorHandler;
import com.tibco.plugin.share.soap.errors.SoapErrorHandler;
import com.tibco.plugin.share.soap.errors.SoapPluginException;

/**
 * Traces through the activity's, agent's or service's tracer and turns error codes into the SOAP
 * plug-in's exceptions (through its error handler, which logs them first).
 */
public class SoapLogger {

	/**
	 * Each constructor sets exactly one of the three sources, and the other two stay null.
	 */
	private ActivityContext activityContext;

	private AgentContext agentContext;

	private Tracer tracer;

	/**
	 * getErrorHandler returns this same instance, so callers reach the handler the throw methods
	 * use.
	 */
	private final SoapErrorHandler errorHandler = new DefaultSoapErrorHandler();

	public SoapLogger(ActivityContext context) {
		activityContext = context;
	}

	public SoapLogger(AgentContext context) {
		agentContext = context;
	}

	public SoapLogger(Tracer tracer) {
		this.tracer = tracer;
	}

	/**
	 * Because only one source is ever set, a message reaches that source while it is tracing and
	 * is otherwise dropped silently. Built with a null source, every call does nothing.
	 */
	public void trace(String message) {
		if (activityContext != null && activityContext.isTracing()) {
			activityContext.trace(message);
		} else if (agentContext != null && agentContext.isTracing()) {
			agentContext.trace(message);
		} else if (tracer != null && tracer.isTracing()) {
			tracer.trace(message);
		}
	}

	public SoapErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * The throw overloads differ only in the category constant and in which arguments they fill;
	 * any argument they don't take is passed as null.
	 */
	public void throwClientError(String code) throws SoapPluginException {
		throwError(SoapErrorHandler.CLIENT_ERROR, code, null, null, null);
	}

	public void throwClientError(String code, String argument0) throws SoapPluginException {
		throwError(SoapErrorHandler.CLIENT_ERROR, code, argument0, null, null);
	}

	public void throwClientError(String code, String argument0, Throwable cause) throws SoapPluginException {
		throwError(SoapErrorHandler.CLIENT_ERROR, code, argument0, null, cause);
	}

	public void throwServerError(String code) throws SoapPluginException {
		throwError(SoapErrorHandler.SERVER_ERROR, code, null, null, null);
	}

	public void throwServerError(String code, String argument0, Throwable cause) throws SoapPluginException {
		throwError(SoapErrorHandler.SERVER_ERROR, code, argument0, null, cause);
	}

	public void throwServerError(String code, String argument0, String argument1, Throwable cause) throws SoapPluginException {
		throwError(SoapErrorHandler.SERVER_ERROR, code, argument0, argument1, cause);
	}

	public void throwInternalError(String code) throws SoapPluginException {
		throwError(SoapErrorHandler.INTERNAL_ERROR, code, null, null, null);
	}

	public void throwInternalError(String code, Throwable cause) throws SoapPluginException {
		// The cause's toString becomes the first message argument, so a null cause leaves it null
		// and the trace shows the bare code.
		throwError(SoapErrorHandler.INTERNAL_ERROR, code, cause == null ? null : cause.toString(), null, cause);
	}

	public void throwInternalError(String code, String argument0, Throwable cause) throws SoapPluginException {
		throwError(SoapErrorHandler.INTERNAL_ERROR, code, argument0, null, cause);
	}

	public void throwConfigurationError(String code) throws SoapPluginException {
		throwError(SoapErrorHandler.CONFIGURATION_ERROR, code, null, null, null);
	}

	public void throwConfigurationError(String code, String argument0) throws SoapPluginException {
		throwError(SoapErrorHandler.CONFIGURATION_ERROR, code, argument0, null, null);
	}

	public void throwDeserializationError(String code, String argument0, Throwable cause) throws SoapPluginException {
		throwError(SoapErrorHandler.DESERIALIZATION_ERROR, code, argument0, null, cause);
	}

	public void throwEnvelopeError(String code, String argument0, Throwable cause) throws SoapPluginException {
		throwError(SoapErrorHandler.INVALID_ENVELOPE_ERROR, code, argument0, null, cause);
	}

	/**
	 * The trace line is the code, plus ": " and the first argument when it is present: code C with
	 * argument "abc" traces "C: abc". The second argument and the cause never appear in the trace.
	 */
	private void throwError(int type, String code, String argument0, String argument1, Throwable cause)
			throws SoapPluginException {
		trace(code + (argument0 != null ? ": " + argument0 : ""));
		// Whatever is thrown comes from the handler; this method only declares that a
		// SoapPluginException may pass out.
		errorHandler.throwEngineException(type, code, argument0, argument1, cause);
	}
}
