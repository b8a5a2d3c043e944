// Stand-in for the host engine's API: a resource of another kind than the one asked for.
package com.tibco.spin.config.resolvers;

public class InvalidObjectTypeException extends ResolverException {
    public InvalidObjectTypeException(String message) {
        super(message);
    }
}
