// Stand-in for the host engine's API: makes a binding type's context for reporting the configuration errors of a service.
package com.tibco.bw.service.config.errors;

import com.tibco.bw.store.RepoAgent;

public interface ErrorReporterContextFactory {
    ErrorReporterContext createErrorReporterContext(ErrorReporterContext context, RepoAgent repoAgent);
}
