// Stand-in for the host engine's API: a name or resource of the SOAP configuration that can't be resolved.
package com.tibco.spin.config.resolvers;

public class ResolverException extends Exception {
    public ResolverException(String message) {
        super(message);
    }

    public ResolverException(Throwable cause) {
        super(cause);
    }

    public ResolverException(String message, Throwable cause) {
        super(message, cause);
    }
}
