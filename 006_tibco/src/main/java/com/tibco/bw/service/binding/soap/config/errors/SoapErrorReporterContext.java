package com.tibco.bw.service.binding.soap.config.errors;

import com.tibco.bw.service.config.errors.ErrorReporterContext;

/**
 * Error reporter context for SOAP service configuration.
 */
public interface SoapErrorReporterContext extends ErrorReporterContext {
}
