/*
 * Creates a new DefaultSoapErrorReporterContext on each call, wrapping the given general context
 * and repo agent so that SOAP validation uses the SOAP context type.
 */
package com.tibco.bw.service.binding.soap.config.errors;

import com.tibco.bw.service.config.errors.ErrorReporterContext;
import com.tibco.bw.service.config.errors.ErrorReporterContextFactory;
import com.tibco.bw.store.RepoAgent;

public class SoapErrorReporterContextFactory implements ErrorReporterContextFactory {
	public ErrorReporterContext createErrorReporterContext(ErrorReporterContext errorReporterContext, RepoAgent repoAgent) {
		return new DefaultSoapErrorReporterContext(errorReporterContext, repoAgent);
	}
}
